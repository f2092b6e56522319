/*
 * Fluent builder over an ImageMessage that starts as the default instance. The setters share one
 * pattern: undo the built state, write one field through an ImageMessage static helper, and return
 * this.
 */
package unnamed;

public final class ImageMessageBuilder extends MessageBuilderBase<ImageMessage, ImageMessageBuilder> implements MessageView {
    public ImageMessageBuilder() {
        super(ImageMessage.defaultInstance());
    }

    /**
     * The token is not used; this only runs the default constructor.
     */
    public ImageMessageBuilder(BuilderToken token) {
        this();
    }

    /**
     * After a build, copyOnWrite runs before any edit, so an instance that is already shared is
     * never changed.
     */
    public final ImageMessageBuilder setPayload(PayloadBytes payload) {
        if (isBuilt) {
            copyOnWrite();
            // Clearing the flag keeps later setters in the same chain from copying again.
            isBuilt = false;
        }
        ImageMessage.applyPayload(instance, payload);
        return this;
    }

    public final ImageMessageBuilder setPngMimeType(String s) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        // The argument is not read; the MIME type written is always image/png.
        ImageMessage.applyMimeType(instance, "image/png");
        return this;
    }

    public final ImageMessageBuilder setFormat(int i) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        ImageMessage.applyFormat(instance, 2);
        return this;
    }
}
