package com.valdelix.baselibrary.utils;

import android.content.Context;

import com.valdelix.baselibrary.base.BaseApplication;

import java.util.Locale;

public class AppUtils {

    public static Context getApplicationContext() {
        return BaseApplication.getInstance();
    }

    /**
     * The application's label, e.g. the launcher name.
     */
    public static String getAppName() {
        Context context = getApplicationContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * True when the default language is Chinese.
     */
    public static boolean isChinese() {
        return Locale.getDefault().getLanguage().contains("zh");
    }
}
