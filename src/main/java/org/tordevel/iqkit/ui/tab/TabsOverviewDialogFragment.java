/*
 * Shows all open tabs in a full-screen dialog that is backed by the host activity's tab manager.
 * Callers open it through show, which builds an instance with create; create stores the optional
 * preview size in the fragment arguments, and onCreate reads it back or falls back to the display
 * size. Once the view exists, a TabManagerOverviewAdapter connects the tab manager and fragment
 * controller to the overview view. The view's select and close callbacks are routed back into the
 * tab manager. While resumed, the fragment is registered with the tab manager, so its create and
 * remove handlers keep the tab count label current and close the dialog when one or fewer tabs
 * remain.
 */
package org.tordevel.iqkit.ui.tab;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nextfaze.cheeseknife.InjectView;
import com.nextfaze.cheeseknife.OnClick;
import com.squareup.otto.Subscribe;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.ui.app.BaseDialogFragment;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.tab.overview.TabsOverviewView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The host activity must be a TabActivity. The tab manager and fragment controller fields are
 * taken from it in onViewCreated, so they are unset until the view has been created.
 */
public final class TabsOverviewDialogFragment extends BaseDialogFragment {

    private static final Logger log = LoggerFactory.getLogger(TabsOverviewDialogFragment.class);

    private static final String TAG = TabsOverviewDialogFragment.class.getSimpleName();
    /**
     * Argument key under which create stores the optional preview size, read back in onCreate.
     */
    private static final String ARG_PREVIEW_DIMENSIONS = "previewDimensions";

    /**
     * The toolbar fade starts 500 ms after the overview is first shown and runs for 300 ms.
     */
    private static final int TOOLBAR_ANIMATION_START_DELAY = 500;
    private static final long TOOLBAR_ANIMATION_DURATION = 300;

    @NonNull private TabManager mTabManager;
    @NonNull private TabFragmentController mTabFragmentController;

    @InjectView(name = "tabs_overview_dialog_fragment_toolbar") View mToolbarView;
    @InjectView(name = "tabs_overview_dialog_fragment_new_tab_button") View mNewTabButton;
    @InjectView(name = "tabs_overview_dialog_fragment_tab_count") TextView mTabCountView;
    @InjectView(name = "tabs_overview_dialog_fragment_overview") TabsOverviewView mTabsOverviewView;

    @NonNull private TabManagerOverviewAdapter mAdapter;

    /**
     * Resolved in onCreate and never null afterwards: it is either the caller's size or the
     * display size.
     */
    @NonNull private Point mPreviewDimensions;

    /**
     * Displays the overview dialog
     * @param activity activity is used to find all tabs, remove and create a tab, change current tab
     * @param previewDimensions desired Preview Dimensions, defaults to the display size
     * @return the shown dialog
     */
    @NonNull
    public static TabsOverviewDialogFragment show(@NonNull FragmentActivity activity, @Nullable Point previewDimensions) {
        if (activity == null) throw new NullPointerException("activity");
        // Uses the class's simple name as the tag, so find(activity) locates a dialog shown
        // through this overload.
        return show(activity, previewDimensions, TAG);
    }

    /**
     * No existing dialog is looked up first, so callers that need a single instance should check
     * find before calling this.
     */
    @NonNull
    public static TabsOverviewDialogFragment show(@NonNull FragmentActivity activity, @Nullable Point previewDimensions, @NonNull String tag) {
        if (activity == null) throw new NullPointerException("activity");
        if (tag == null) throw new NullPointerException("tag");
        TabsOverviewDialogFragment fragment = create(previewDimensions);
        fragment.show(activity.getSupportFragmentManager(), tag);
        return fragment;
    }

    @Nullable
    public static TabsOverviewDialogFragment find(@NonNull FragmentActivity activity) {
        if (activity == null) throw new NullPointerException("activity");
        return find(activity, TAG);
    }

    @Nullable
    public static TabsOverviewDialogFragment find(@NonNull FragmentActivity activity, @NonNull String tag) {
        if (activity == null) throw new NullPointerException("activity");
        if (tag == null) throw new NullPointerException("tag");
        // Returns null when no fragment carries the tag. The cast assumes the tag is used only for
        // this dialog type.
        return (TabsOverviewDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @NonNull
    public static TabsOverviewDialogFragment create(@Nullable Point previewDimensions) {
        TabsOverviewDialogFragment fragment = new TabsOverviewDialogFragment();
        Bundle args = new Bundle();
        // A null size is stored as is and later replaced by the display size. Keeping it in the
        // arguments lets the value come back when the framework recreates the fragment.
        args.putParcelable(ARG_PREVIEW_DIMENSIONS, previewDimensions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a frameless style with the overview theme. The window is stretched to full screen
        // later, in onResume.
        setStyle(STYLE_NO_FRAME, R.style.tordeVel_Dialog_TabsOverview);

        Point previewDimensions = getArguments().getParcelable(ARG_PREVIEW_DIMENSIONS);
        if (previewDimensions == null) {
            previewDimensions = defaultPreviewDimensions();
        }
        mPreviewDimensions = previewDimensions;
    }

    @NonNull
    private Point defaultPreviewDimensions() {
        Point size = new Point();
        // Needs an attached activity, which onCreate has. For example, on a 1080x1920 display the
        // previews default to 1080 by 1920.
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tabs_overview_dialog_fragment, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup Adapter
        mTabManager = getTabActivity().getTabManager();
        // Taken from the host each time the view is created, so a recreated view binds to the
        // activity's current manager.
        mTabFragmentController = getTabActivity().getTabFragmentController();
        // Paired with dispose in onDestroyView, so each view lifetime owns exactly one adapter.
        mAdapter = new TabManagerOverviewAdapter(mTabManager, mTabFragmentController);
        mTabsOverviewView.setAdapter(mAdapter);

        // Setup Preview Size and Listeners
        mTabsOverviewView.setPreviewDimensions(mPreviewDimensions.x, mPreviewDimensions.y);
        // Closing only removes the tab from the manager. The count label and any dismissal follow
        // in onTabRemove.
        mTabsOverviewView.setOnTabCloseListener(new OnTabCloseListener() {
            @Override public void onTabClose(int position) {
                onTabUserClose(position);
            }
        });
        // Selecting a tab makes it current and closes the dialog.
        mTabsOverviewView.setOnTabSelectListener(new OnTabSelectListener() {
            @Override public void onTabSelect(int position) {
                onTabUserSelect(position);
            }
        });

        int tabPosition = mTabManager.getSelectedIndex();

        // Scroll to current tab position and animate toolbar when creating the overview
        if (savedInstanceState == null && tabPosition != -1) {
            mTabsOverviewView.scrollToPosition(tabPosition);
            mToolbarView.animate().setStartDelay(TOOLBAR_ANIMATION_START_DELAY).setDuration(TOOLBAR_ANIMATION_DURATION).alpha(1.0f).start();
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Assigns the overview's window animation style to the dialog window's attributes.
        params.windowAnimations = R.style.TabsOverviewWindowAnimation;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter built in onViewCreated; a new one is created if the view comes
        // back.
        mAdapter.dispose();
    }

    @Override public void onResume() {
        super.onResume();
        // Stretches the dialog window to fill the screen each time the fragment resumes.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Registration holds only between onResume and onPause, so the create and remove handlers
        // are active only while the dialog is in front. The count is refreshed right away in case
        // tabs changed while the dialog was paused.
        mTabManager.register(this);

        updateTabCount();
    }

    @Override public void onPause() {
        super.onPause();
        mTabManager.unregister(this);
    }

    @Subscribe public void onTabCreate(@NonNull TabManager.CreateEvent event) {
        if (event == null) throw new NullPointerException("event");
        updateTabCount();
    }

    @Subscribe public void onTabRemove(@NonNull TabManager.RemoveEvent event) {
        if (event == null) throw new NullPointerException("event");
        updateTabCount();
        // With one or fewer tabs there is nothing left to choose between, so the overview closes.
        // For example, removing the second of two tabs leaves a count of 1 and dismisses the
        // dialog. dismissAllowingStateLoss avoids the framework's exception when a dialog is
        // dismissed after its state has been saved.
        if (mTabManager.getCount() <= 1) dismissAllowingStateLoss();
    }

    @OnClick(name = "tabs_overview_dialog_fragment_new_tab_button") void onNewTabClick() {
        // Closes first and then posts a NewTabClickEvent on the bus. This dialog does not create
        // the tab itself.
        dismissAllowingStateLoss();
        getBus().post(new NewTabClickEvent());
    }

    @NonNull
    private TabActivity getTabActivity() {
        Activity activity = getActivity();
        // Called only while the fragment is attached, so a null activity is treated as a
        // programming error. The cast fails for any host that is not a TabActivity.
        if (activity == null) throw new AssertionError();
        return (TabActivity) activity;
    }

    private void updateTabCount() {
        mTabCountView.setText(String.valueOf(mTabManager.getCount()));
    }

    private void onTabUserSelect(int position) {
        mTabManager.setSelectedTab(position);
        dismissAllowingStateLoss();
    }

    private void onTabUserClose(int position) {
        mTabManager.remove(position);
    }

    /**
     * The package-private constructor lets only this package post the event, which signals that
     * the new-tab button was pressed.
     */
    public static final class NewTabClickEvent {
        NewTabClickEvent() {
        }
    }
}
