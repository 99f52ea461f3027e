/*
 * Receives the layout together with a list of integer positions.
 */
package com.allarix.river.FlowTagLayout;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> position);
}
