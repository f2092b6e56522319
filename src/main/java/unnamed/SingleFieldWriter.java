/*
 * A Consumer that writes only the captured FieldSource's primaryValue to each FieldReceiver it
 * accepts, casting the argument.
 */
package unnamed;

import java.util.function.Consumer;

public final class SingleFieldWriter implements Consumer<Object> {

  public final FieldSource source;

  public SingleFieldWriter(FieldSource source) {
    this.source = source;
  }

  @Override
  public final void accept(Object source) {
    FieldSource s = this.source;
    ((FieldReceiver) source).writeSingle(s.primaryValue);
  }
}
