package com.valdelix.baselibrary.egl.manager;

import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;

/**
 * Gives each renderer its real-time filter group.
 */
public class FilterManager {

    public static AFilterGroup getFilterGroup() {
        return new AFilterGroup();
    }
}
