package com.bravetra.utils;

/**
 * The album's name for the one LogUtils, com.valdelix.baselibrary.utils.LogUtils.
 */
public class LogUtils extends com.valdelix.baselibrary.utils.LogUtils {
}
