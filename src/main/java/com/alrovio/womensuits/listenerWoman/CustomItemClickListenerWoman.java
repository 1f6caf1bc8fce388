/*
 * Callback giving a listener both the tapped View and its position.
 */
package com.alrovio.womensuits.listenerWoman;

import android.view.View;

public interface CustomItemClickListenerWoman {
    void onItemClick(View v, int position);
}
