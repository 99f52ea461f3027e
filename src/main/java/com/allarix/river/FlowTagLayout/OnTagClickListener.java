/*
 * Receives the layout, the clicked child view and that view's integer position.
 */
package com.allarix.river.FlowTagLayout;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
