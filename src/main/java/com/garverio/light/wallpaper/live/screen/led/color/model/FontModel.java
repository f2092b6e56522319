/*
 * Holds one font name in a public field, also reachable through a getter and setter.
 */
package com.garverio.light.wallpaper.live.screen.led.color.model;

public class FontModel {

    public String font_name;

    public String getFont_name() {
        return this.font_name;
    }

    public void setFont_name(String fontName) {
        this.font_name = fontName;
    }
}
