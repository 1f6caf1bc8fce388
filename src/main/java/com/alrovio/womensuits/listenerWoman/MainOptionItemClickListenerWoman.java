/*
 * Callback that reports only the list position of a tapped option.
 */
package com.alrovio.womensuits.listenerWoman;

public interface MainOptionItemClickListenerWoman {
    void onItemClick(int position);
}
