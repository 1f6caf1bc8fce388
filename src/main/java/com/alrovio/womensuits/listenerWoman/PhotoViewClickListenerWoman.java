/*
 * Callback that passes the tapped photo's URI string, not a position.
 */
package com.alrovio.womensuits.listenerWoman;

public interface PhotoViewClickListenerWoman {
    void onPhotoClick(String uri);
}
