/*
 * A plain message with two booleans and a count. The static setters write one field on the
 * instance passed in, and getDefaultInstance returns a new instance on each call.
 */
package unnamed;

public final class Flags {
    public boolean enabled;
    public boolean visible;
    public int count;

    /** A new message with every field at its default. */
    public static Flags getDefaultInstance() {
        return new Flags();
    }

    public static void setEnabled(Flags flags, boolean enabled) {
        flags.enabled = enabled;
    }

    public static void setVisible(Flags flags, boolean visible) {
        flags.visible = visible;
    }

    public static void setCount(Flags flags, int count) {
        flags.count = count;
    }
}
