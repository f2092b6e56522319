/*
 * Serializable data holder for one category: an id, a name, an active flag stored as a string, and
 * a list of SubCatModel entries. All fields are public and have plain getters and setters.
 */
package com.garverio.light.wallpaper.live.screen.led.color.commonCode.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryModel implements Serializable {
    public String id, name, is_active;
    /**
     * This starts as an empty list, so getSub_category returns null only if setSub_category has
     * been given null.
     */
    public ArrayList<SubCatModel> sub_category = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getIs_active() {
        return is_active;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SubCatModel> getSub_category() {
        return sub_category;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSub_category(ArrayList<SubCatModel> sub_category) {
        this.sub_category = sub_category;
    }
}
