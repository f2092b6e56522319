/*
 * Accepts written field values, either one at a time or as a pair.
 */
package unnamed;

public interface FieldReceiver {
    void writeSingle(Object value);

    void writePair(Object first, Object second);
}
