package com.valdelix.baselibrary.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * The decor view's system UI flags once a full-screen activity has set them up.
     */
    public static int SYSTEM_UI_VISIBILITY;

    public static int getPxHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
