package com.valdelix.baselibrary.egl.filter.type;

/**
 * The colour filters the filter group can apply.
 */
public enum FilterType {
    /**
     * No filter: the picture as it comes.
     */
    SOURCE
}
