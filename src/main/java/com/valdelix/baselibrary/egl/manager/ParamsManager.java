package com.valdelix.baselibrary.egl.manager;

import android.content.Context;

/**
 * Values shared by the GL pipeline: the context of the live view (set by DrawManager.init).
 */
public class ParamsManager {

    public static Context context;
}
