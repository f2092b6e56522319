package com.garverio.light.wallpaper.live.screen.led.color.commonCode.model;

import java.io.Serializable;

/**
 * An entry of a CategoryModel's sub_category list; Serializable so the category can travel in an
 * Intent or Bundle.
 */
public class SubCatModel implements Serializable {
}
