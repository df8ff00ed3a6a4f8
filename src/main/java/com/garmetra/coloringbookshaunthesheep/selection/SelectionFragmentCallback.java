/*
 * Lets a picture page report a tapped picture's index to its host.
 */
package com.garmetra.coloringbookshaunthesheep.selection;

public interface SelectionFragmentCallback {
    void onImageClick(int imageIndex);
}
