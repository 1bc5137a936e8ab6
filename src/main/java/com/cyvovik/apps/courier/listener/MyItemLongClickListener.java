/*
 * Callback for a long click on a list item, given view and position.
 */
package com.cyvovik.apps.courier.listener;

import android.view.View;

public interface MyItemLongClickListener {
    void onItemLongClick(View v, int position);
}
