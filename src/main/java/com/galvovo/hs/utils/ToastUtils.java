package com.galvovo.hs.utils;

import android.widget.Toast;

import com.valdelix.baselibrary.base.BaseApplication;

public class ToastUtils {

    /**
     * Shows the string resource as a short toast over the application context.
     */
    public static void showShort(int resId) {
        Toast.makeText(BaseApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
