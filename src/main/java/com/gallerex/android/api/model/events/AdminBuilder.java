/*
 * Holds four color strings read by Gson from the "admin_builder_css" JSON object. The class has no
 * setters, so values come only from deserialization and stay null for keys the JSON lacks.
 */
package com.gallerex.android.api.model.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdminBuilder {
    @Expose
    @SerializedName("textColor")
    private String textColor;
    /**
     * The short JSON key "a" maps to linkColor.
     */
    @Expose
    @SerializedName("a")
    private String linkColor;
    @Expose
    @SerializedName("contentBackground")
    private String contentBackground;
    @Expose
    @SerializedName("navBarBackground")
    private String navBarBackground;

    public AdminBuilder() {

    }

    public String getTextColor() {
        return textColor;
    }

    public String getLinkColor() {
        return linkColor;
    }

    public String getContentBackground() {
        return contentBackground;
    }

    public String getNavBarBackground() {
        return navBarBackground;
    }
}
