package unnamed;

import java.util.Objects;

/**
 * Builder for {@link Profile} instances.
 *
 * @see Profile
 */
public final class ProfileBuilder {
	/**
	 * Every field is null until set; the boxed Integer fields keep an unset value apart from zero.
	 */
	public CharSequence label;
	public CharSequence summary;
	public CharSequence subtitle;
	public CharSequence caption;
	public CharSequence footer;
	public byte[] imageData;
	public Integer imageType;
	public Integer width;
	public Integer height;
	public Integer paddingTop;
	public Integer paddingLeft;
	public Integer paddingRight;
	public Integer paddingBottom;
	public Integer gravity;
	public Integer alpha;
	public CharSequence title;
	public CharSequence hint;
	public CharSequence tooltip;

	public ProfileBuilder() {
	}

	/**
	 * The registry argument is not read. Fields are copied by reference, so imageData shares the
	 * profile's array until setImageData replaces it.
	 */
	public ProfileBuilder(final Profile profile,
			final ProfileRegistry registry) {
		this.label = profile.label;
		this.summary = profile.summary;
		this.subtitle = profile.subtitle;
		this.caption = profile.caption;
		this.footer = profile.footer;
		this.imageData = profile.imageData;
		this.imageType = profile.imageType;
		this.width = profile.width;
		this.height = profile.height;
		this.paddingTop = profile.paddingTop;
		this.paddingLeft = profile.paddingLeft;
		this.paddingRight = profile.paddingRight;
		this.paddingBottom = profile.paddingBottom;
		this.gravity = profile.gravity;
		this.alpha = profile.alpha;
		this.title = profile.title;
		this.hint = profile.hint;
		this.tooltip = profile.tooltip;
	}

	/**
	 * These static accessors return the fields as they are, with no copy and no default; an unset
	 * field comes back as null.
	 */
	public static CharSequence getCaption(final ProfileBuilder builder) {
		return builder.caption;
	}

	public static CharSequence getSubtitle(final ProfileBuilder builder) {
		return builder.subtitle;
	}

	public static CharSequence getSummary(final ProfileBuilder builder) {
		return builder.summary;
	}

	public static CharSequence getHint(final ProfileBuilder builder) {
		return builder.hint;
	}

	public static CharSequence getTooltip(final ProfileBuilder builder) {
		return builder.tooltip;
	}

	public static CharSequence getFooter(final ProfileBuilder builder) {
		return builder.footer;
	}

	public static CharSequence getLabel(final ProfileBuilder builder) {
		return builder.label;
	}

	public static CharSequence getTitle(final ProfileBuilder builder) {
		return builder.title;
	}

	public static Integer getImageType(final ProfileBuilder builder) {
		return builder.imageType;
	}

	public static Integer getPaddingRight(final ProfileBuilder builder) {
		return builder.paddingRight;
	}

	public static Integer getPaddingLeft(final ProfileBuilder builder) {
		return builder.paddingLeft;
	}

	public static Integer getPaddingTop(final ProfileBuilder builder) {
		return builder.paddingTop;
	}

	public static Integer getAlpha(final ProfileBuilder builder) {
		return builder.alpha;
	}

	public static Integer getGravity(final ProfileBuilder builder) {
		return builder.gravity;
	}

	public static Integer getPaddingBottom(final ProfileBuilder builder) {
		return builder.paddingBottom;
	}

	public static Integer getHeight(final ProfileBuilder builder) {
		return builder.height;
	}

	public static Integer getWidth(final ProfileBuilder builder) {
		return builder.width;
	}

	/**
	 * Returns the builder's own array, not a copy, so changes to it reach the builder.
	 */
	public static byte[] getImageData(final ProfileBuilder builder) {
		return builder.imageData;
	}

	/**
	 * Sets the label of the profile.
	 *
	 * @param label The label.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setLabel(final CharSequence label) {
		// Setters store whatever is passed, null included, and return this builder for chaining.
		this.label = label;
		return this;
	}

	/**
	 * Sets a title for the profile.
	 *
	 * @param title A title for the profile.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setTitle(final CharSequence title) {
		this.title = title;
		return this;
	}

	/**
	 * Sets the image data of the profile. The array is copied.
	 *
	 * @param imageData Image data.
	 * @param imageType The type of the image data.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setImageData(final byte[] imageData,
			final int imageType) {
		// Existing image data of type 3 is only replaced by data of type 3.
		if (this.imageData == null || Objects.equals(imageType, 3)
				|| !Objects.equals(this.imageType, 3)) {
			// Reached when nothing is stored yet, the new type is 3, or the stored type is not 3.
			// For example, with type 3 stored, a call with type 1 changes nothing, while a call
			// with type 3 replaces both fields. The clone keeps later caller changes out of the
			// builder; a null imageData throws NullPointerException here.
			this.imageData = imageData.clone();
			// Data and type are set together, so the type always describes the stored array.
			this.imageType = imageType;
		}

		// Returns this builder even when the stored data was left unchanged.
		return this;
	}

	/**
	 * Sets text to be used as a caption for the profile.
	 *
	 * @param caption Caption text.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setCaption(
			final CharSequence caption) {
		this.caption = caption;
		return this;
	}

	/**
	 * Sets text to be used as subtitle for the profile.
	 *
	 * @param subtitle Subtitle text.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setSubtitle(
			final CharSequence subtitle) {
		this.subtitle = subtitle;
		return this;
	}

	/**
	 * Sets a summary for the profile.
	 *
	 * @param summary A summary for the profile.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setSummary(
			final CharSequence summary) {
		this.summary = summary;
		return this;
	}

	/**
	 * Sets a hint for the profile.
	 *
	 * @param hint A hint for the profile.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setHint(final CharSequence hint) {
		this.hint = hint;
		return this;
	}

	/**
	 * Sets a tooltip for the profile.
	 *
	 * @param tooltip Tooltip for the profile.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setTooltip(
			final CharSequence tooltip) {
		this.tooltip = tooltip;
		return this;
	}

	/**
	 * Sets the footer text of the profile.
	 *
	 * @param footer Footer text.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setFooter(
			final CharSequence footer) {
		this.footer = footer;
		return this;
	}

	/**
	 * Sets the right padding for the profile.
	 *
	 * @param right Right padding.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setPaddingRight(
			final Integer right) {
		// The padding, size, gravity and alpha setters take Integer, so passing null clears the
		// value.
		this.paddingRight = right;
		return this;
	}

	/**
	 * Sets the left padding for the profile.
	 *
	 * @param left Left padding.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setPaddingLeft(final Integer left) {
		this.paddingLeft = left;
		return this;
	}

	/**
	 * Sets the top padding for the profile.
	 *
	 * @param top Top padding.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setPaddingTop(final Integer top) {
		this.paddingTop = top;
		return this;
	}

	/**
	 * Sets the alpha value for the profile.
	 *
	 * @param alpha The alpha value.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setAlpha(final Integer alpha) {
		this.alpha = alpha;
		return this;
	}

	/**
	 * Sets the gravity for the profile.
	 *
	 * @param gravity The gravity.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setGravity(final Integer gravity) {
		this.gravity = gravity;
		return this;
	}

	/**
	 * Sets the bottom padding for the profile.
	 *
	 * @param bottom Bottom padding.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setPaddingBottom(
			final Integer bottom) {
		this.paddingBottom = bottom;
		return this;
	}

	/**
	 * Sets the height of the profile.
	 *
	 * @param height Height of the profile.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setHeight(final Integer height) {
		this.height = height;
		return this;
	}

	/**
	 * Sets the width of the profile.
	 *
	 * @param width Width of the profile.
	 *
	 * @return This builder.
	 */
	public final ProfileBuilder setWidth(final Integer width) {
		this.width = width;
		return this;
	}

	/**
	 * Builds the {@link Profile} represented by this builder.
	 *
	 * @return A new profile.
	 */
	public final Profile build() {
		// Each call constructs a new Profile from this builder; the second constructor argument is
		// always null.
		return new Profile(this, null);
	}
}
