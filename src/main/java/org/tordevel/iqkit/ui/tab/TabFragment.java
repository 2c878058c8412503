/*
 * Base fragment for tabs that keeps a nullable tab title across state saves under a single Bundle
 * key. When hosted by a TabActivity, it reports title changes to that activity's controller.
 * onAttach looks up the controller, onCreate restores the saved title, onSaveInstanceState writes
 * it back, and setTabTitle notifies the controller only when the value actually changes.
 */
package org.tordevel.iqkit.ui.tab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.trello.rxlifecycle.components.support.RxFragment;

import com.google.common.base.Objects;

import javax.annotation.Nullable;

/**
 * A tabbed {@link Fragment} implementation. Provides convenience methods shared by all tabbed fragments.
 *
 * @see TabActivity the activity used to manage tabbed fragments.
 */
public abstract class TabFragment extends RxFragment {
    private static final String KEY_TAB_TITLE = "tabTitle";
    @Nullable private String mTabTitle;
    /**
     * Stays null when the host is not a TabActivity; titles are then stored but not announced.
     */
    @Nullable private TabFragmentController mTabFragmentController;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof TabActivity) {
            mTabFragmentController = ((TabActivity) activity).getTabFragmentController();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Bundle is null on a first creation, so the title keeps its current value.
        if (savedInstanceState != null) {
            mTabTitle = savedInstanceState.getString(KEY_TAB_TITLE);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TAB_TITLE, mTabTitle);
    }

    public final void setTabTitle(@Nullable String title) {
        // Objects.equal treats two nulls as equal, so setting "A" twice sends only one
        // notification.
        if (!Objects.equal(title, mTabTitle)) {
            mTabTitle = title;
            if (mTabFragmentController != null) {
                mTabFragmentController.notifyTitleChange();
            }
        }
    }

    @Nullable
    public final String getTabTitle() {
        return mTabTitle;
    }

    @Nullable public final TabActivity getTabActivity() {
        // Returns null while detached; a host that is not a TabActivity makes this cast throw
        // ClassCastException.
        return (TabActivity) getActivity();
    }
}
