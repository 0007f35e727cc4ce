package com.bravetra.utils;

import com.bravetra.listener.EditListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The album's edit mode: EDIT holds it, and every registered listener (the host activity and the
 * adapters) is told when it changes.
 */
public class EditListenerUtils {

    public static boolean EDIT;

    private static final List<EditListener> listeners = new ArrayList<>();

    public static void addListener(EditListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(EditListener listener) {
        listeners.remove(listener);
    }

    public static void setEdit(int position, boolean edit) {
        EDIT = edit;
        // A copy, because a listener may remove itself while being told.
        for (EditListener listener : new ArrayList<>(listeners)) {
            listener.onEdit(position, edit);
        }
    }
}
