/*
 * Reads and writes object references at raw field offsets through sun.misc.Unsafe, fetched once by
 * reflection.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/** Reads and writes object fields by their offset. */
public final class UnsafeAccess {
    /**
     * load runs during class initialization, so a reflective failure there makes this class fail
     * to initialize.
     */
    private static final Unsafe UNSAFE = load();

    private UnsafeAccess() {
    }

    public static Object getObject(Object target, long offset) {
        return UNSAFE.getObject(target, offset);
    }

    public static void putObject(Object target, long offset, Object value) {
        UNSAFE.putObject(target, offset, value);
    }

    private static Unsafe load() {
        try {
            // theUnsafe is a private static field, so setAccessible is needed and get takes a null
            // receiver.
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
