/*
 * Callback invoked with the position of a tab being selected.
 */
package org.tordevel.iqkit.ui.tab;

public interface OnTabSelectListener {
    void onTabSelect(int position);
}
