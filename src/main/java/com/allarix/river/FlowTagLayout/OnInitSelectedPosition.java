/*
 * Lets a caller answer, for any integer position, whether it counts as selected.
 */
package com.allarix.river.FlowTagLayout;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int i);
}
