/*
 * Builds a Flags message through setters that each write one field into the inherited instance and
 * return this, so calls can be chained. When isBuilt is set, a setter first calls copyOnWrite and
 * clears the flag, so a message returned earlier is left unchanged by later edits.
 */
package unnamed;

public final class FlagsBuilder extends MessageBuilderBase<Flags, FlagsBuilder> implements MessageAccessor {

    public FlagsBuilder() {
        super(Flags.getDefaultInstance());
    }

    public FlagsBuilder(BuilderMarker marker) {
        super(Flags.getDefaultInstance());
    }

    public final FlagsBuilder setEnabled(boolean enabled) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        Flags.setEnabled(instance, enabled);
        return this;
    }

    public final FlagsBuilder setVisible(boolean visible) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        Flags.setVisible(instance, visible);
        return this;
    }

    public final FlagsBuilder setCount(int count) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        Flags.setCount(instance, count);
        return this;
    }
}
