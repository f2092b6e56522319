/*
 * A Consumer that writes the captured FieldSource's secondaryValue, then its primaryValue, as a
 * pair to each FieldReceiver it accepts.
 */
package unnamed;

import java.util.function.Consumer;

public final class FieldPairWriter implements Consumer<Object> {
    public final FieldSource source;

    public FieldPairWriter(FieldSource source) {
        this.source = source;
    }

    @Override
    public final void accept(Object source) {
        FieldSource s = this.source;
        ((FieldReceiver) source).writePair(s.secondaryValue, s.primaryValue);
    }
}
