package com.bravetra.utils;

/**
 * The album's name for the one ObjectUtils, com.valdelix.baselibrary.utils.ObjectUtils.
 */
public class ObjectUtils extends com.valdelix.baselibrary.utils.ObjectUtils {
}
