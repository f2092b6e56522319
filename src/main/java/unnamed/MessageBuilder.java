/*
 * Builds BuiltMessage values, starting from that type's default instance.
 */
package unnamed;

public final class MessageBuilder extends MessageBuilderBase<BuiltMessage, MessageBuilder> implements MessageContract {
  public MessageBuilder(BuilderToken token) {
    super(BuiltMessage.getDefaultInstance());
  }
}
