/*
 * Looks up field descriptions for message classes and says which classes are supported.
 */
package unnamed;

public interface MessageInfoLookup {
    MessageSchemaInfo messageInfoFor(Class<?> messageClass);

    boolean isSupported(Class<?> messageClass);
}
