/*
 * Shared singleton that supplies schema info only for LiteMessage subclasses and reads it from
 * each class's default instance. isSupported and messageInfoFor use the same assignability test.
 * Any other class makes messageInfoFor throw IllegalArgumentException, and a failure while
 * fetching the info is wrapped in a RuntimeException that names the class.
 */
package unnamed;

public final class MessageInfoFactory implements MessageInfoLookup {
  public static final MessageInfoFactory instance = new MessageInfoFactory();
  
  public static MessageInfoFactory getInstance() {
    return instance;
  }
  
  @Override
  public final MessageSchemaInfo messageInfoFor(Class<?> messageClass) {
    if (LiteMessage.class.isAssignableFrom(messageClass)) {
      try {
        // Operation 3 of the default instance yields the message info.
        return (MessageSchemaInfo) LiteMessage.defaultInstanceOf(messageClass.asSubclass(LiteMessage.class)).invokeOperation(3, null, null);
      } catch (Exception exception) {
        String name = String.valueOf(messageClass.getName());
        throw new RuntimeException(name.length() != 0
            ? "Unable to get message info for ".concat(name) : "Unable to get message info for ", exception);
      } 
    } 
    String name = String.valueOf(messageClass.getName());
    throw new IllegalArgumentException(name.length() != 0
        ? "Unsupported message type: ".concat(name) : "Unsupported message type: ");
  }
  
  @Override
  public final boolean isSupported(Class<?> messageClass) {
    return LiteMessage.class.isAssignableFrom(messageClass);
  }
}
