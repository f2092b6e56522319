/*
 * Holds an image message's payload bytes, MIME type and integer format in public fields.
 * defaultInstance() gives an empty message, and each static apply method sets one field on the
 * message it is given.
 */
package unnamed;

public final class ImageMessage {
    public PayloadBytes payload;
    public String mimeType;
    public int format;

    /** A new message with every field at its default. */
    public static ImageMessage defaultInstance() {
        return new ImageMessage();
    }

    public static void applyPayload(ImageMessage message, PayloadBytes payload) {
        message.payload = payload;
    }

    public static void applyMimeType(ImageMessage message, String mimeType) {
        message.mimeType = mimeType;
    }

    public static void applyFormat(ImageMessage message, int format) {
        message.format = format;
    }
}
