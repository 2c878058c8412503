/*
 * Callback invoked with the position of a tab being closed.
 */
package org.tordevel.iqkit.ui.tab;

public interface OnTabCloseListener {
    void onTabClose(int position);
}
