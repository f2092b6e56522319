package unnamed;

public final class ImageMessageBuilder extends MessageBuilderBase<ImageMessage, ImageMessageBuilder> implements MessageView {
    public ImageMessageBuilder() {
        super(ImageMessage.defaultInstance());
    }

    public ImageMessageBuilder(BuilderToken token) {
        this();
    }

    /**
     * A frozen builder is made mutable before any edit, so an instance that is already shared is
     * never changed.
     */
    public final ImageMessageBuilder setPayload(PayloadBytes payload) {
        if (this.frozen) {
            ensureMutable();
            this.frozen = false;
        }
        ImageMessage.applyPayload((ImageMessage) this.message, payload);
        return this;
    }

    /**
     * The argument is ignored; the mime type is always "image/png".
     */
    public final ImageMessageBuilder setPngMimeType(String s) {
        if (this.frozen) {
            ensureMutable();
            this.frozen = false;
        }
        ImageMessage.applyMimeType((ImageMessage) this.message, "image/png");
        return this;
    }

    /**
     * The argument is ignored; the format is always 2.
     */
    public final ImageMessageBuilder setFormat(int i) {
        if (this.frozen) {
            ensureMutable();
            this.frozen = false;
        }
        ImageMessage.applyFormat((ImageMessage) this.message, 2);
        return this;
    }
}
