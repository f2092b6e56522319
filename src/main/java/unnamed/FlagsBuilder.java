package unnamed;

/**
 * After a build, each setter first calls copyOnWrite and clears isBuilt, so later setters change
 * the instance directly. Every setter returns this for chaining.
 */
public final class FlagsBuilder extends MessageBuilderBase<Flags, FlagsBuilder> implements MessageAccessor {

    public FlagsBuilder() {
        super(Flags.getDefaultInstance());


    }

    /**
     * The marker is ignored; the result is the same as the no-argument constructor.
     */
    public FlagsBuilder(BuilderMarker marker) {
        super(Flags.getDefaultInstance());
    }

    public final FlagsBuilder setEnabled(boolean z) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        Flags.setEnabled((Flags) instance, z);
        return this;
    }

    public final FlagsBuilder setVisible(boolean z) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        Flags.setVisible((Flags) instance, z);
        return this;
    }

    public final FlagsBuilder setCount(int i) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        Flags.setCount((Flags) instance, i);
        return this;
    }


}
