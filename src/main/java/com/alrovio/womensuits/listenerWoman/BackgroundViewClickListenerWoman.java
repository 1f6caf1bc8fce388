/*
 * Callback that hands a listener the list position of a tapped photo.
 */
package com.alrovio.womensuits.listenerWoman;

public interface BackgroundViewClickListenerWoman {
    void onPhotoClick(int position);
}
