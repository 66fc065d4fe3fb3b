package com.gallerex.android.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The Font Awesome typefaces of the navigation icons. All weights use the Font Awesome font that
 * Iconify ships in its assets; it is loaded once.
 */
public class CustomTypefaces {

    private static final String FONT_AWESOME = "iconify/android-iconify-fontawesome.ttf";
    private static Typeface fontAwesome;

    private static synchronized Typeface getFontAwesome(Context context) {
        if (fontAwesome == null) {
            fontAwesome = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_AWESOME);
        }
        return fontAwesome;
    }

    public static Typeface getFontAwesomeRegularTypeface(Context context) {
        return getFontAwesome(context);
    }

    public static Typeface getFontAwesomeSolidTypeface(Context context) {
        return getFontAwesome(context);
    }

    public static Typeface getFontAwesomeLightTypeface(Context context) {
        return getFontAwesome(context);
    }

    public static Typeface getFontAwesomeBrandsTypeface(Context context) {
        return getFontAwesome(context);
    }
}
