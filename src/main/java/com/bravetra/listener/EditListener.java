package com.bravetra.listener;

/**
 * Told when the album enters (visibility true) or leaves edit mode; every caller passes position 0.
 */
public interface EditListener {
    void onEdit(int position, boolean visibility);
}
