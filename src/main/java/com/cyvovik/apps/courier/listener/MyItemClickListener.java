/*
 * Callback for a click on a list item, given its view and position.
 */
package com.cyvovik.apps.courier.listener;

import android.view.View;

public interface MyItemClickListener {
    void onItemClick(View v, int position);
}
