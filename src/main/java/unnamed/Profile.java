/*
 * An immutable snapshot of a ProfileBuilder. The constructor calls the builder's static getters
 * one by one for the eight text values, the image bytes and type, the size, the four paddings,
 * gravity and alpha.
 */
package unnamed;

/** The values set on a {@link ProfileBuilder}. */
public final class Profile {
    public final CharSequence label;
    public final CharSequence summary;
    public final CharSequence subtitle;
    public final CharSequence caption;
    public final CharSequence footer;
    public final CharSequence title;
    public final CharSequence hint;
    public final CharSequence tooltip;
    public final byte[] imageData;
    /**
     * These are Integer rather than int, so they can hold null when the builder returns null.
     * Unboxing such a field into an int throws NullPointerException.
     */
    public final Integer imageType;
    public final Integer width;
    public final Integer height;
    public final Integer paddingTop;
    public final Integer paddingLeft;
    public final Integer paddingRight;
    public final Integer paddingBottom;
    public final Integer gravity;
    public final Integer alpha;

    /**
     * Each value is read once here. Because the fields are final, setting new values on the
     * builder afterwards does not change this object. A mutable array or CharSequence that was
     * handed over is still shared, however.
     */
    public Profile(ProfileBuilder builder, ProfileRegistry registry) {
        this.label = ProfileBuilder.getLabel(builder);
        this.summary = ProfileBuilder.getSummary(builder);
        this.subtitle = ProfileBuilder.getSubtitle(builder);
        this.caption = ProfileBuilder.getCaption(builder);
        this.footer = ProfileBuilder.getFooter(builder);
        this.title = ProfileBuilder.getTitle(builder);
        this.hint = ProfileBuilder.getHint(builder);
        this.tooltip = ProfileBuilder.getTooltip(builder);
        this.imageData = ProfileBuilder.getImageData(builder);
        this.imageType = ProfileBuilder.getImageType(builder);
        this.width = ProfileBuilder.getWidth(builder);
        this.height = ProfileBuilder.getHeight(builder);
        this.paddingTop = ProfileBuilder.getPaddingTop(builder);
        this.paddingLeft = ProfileBuilder.getPaddingLeft(builder);
        this.paddingRight = ProfileBuilder.getPaddingRight(builder);
        this.paddingBottom = ProfileBuilder.getPaddingBottom(builder);
        this.gravity = ProfileBuilder.getGravity(builder);
        this.alpha = ProfileBuilder.getAlpha(builder);
    }
}
