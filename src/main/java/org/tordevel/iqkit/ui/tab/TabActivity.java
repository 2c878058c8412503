/*
 * Base activity for a tabbed screen: a TabManager keeps the tabs and the selected index, a
 * TabFragmentController shows the matching fragment in a container, and a TabManagerBarAdapter
 * feeds an optional TabBarView. All three are built in onCreate, and the manager's and
 * controller's states are saved and restored as nested bundles. TabManager events are received
 * between onStart and onStop, and bus events between onResume and onPause. Both kinds of event
 * keep the bar in step and make sure at least one tab exists. Subclasses supply the default tab
 * through onCreateDefaultNewTab.
 */
package org.tordevel.iqkit.ui.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.tordevel.iqkit.ui.community.CommunityFragment;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.ui.tab.bar.TabBarView;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TabActivity extends BaseActivity {

    private static final Logger log = LoggerFactory.getLogger(TabActivity.class);

    /**
     * Bundle keys under which the controller's and the manager's own saved states are nested.
     */
    private static final String KEY_TAB_FRAGMENT_CONTROLLER = "tabFragmentController";

    private static final String KEY_TAB_MANAGER = "tabManager";

    @Inject
    TabPreviewCache mTabPreviewCache;

    @NonNull
    private TabManager mTabManager;

    @NonNull
    private TabFragmentController mTabFragmentController;

    @NonNull
    private TabManagerBarAdapter mTabBarAdapter;

    private int mTabFragmentContainerId = R.id.fragment;

    @Nullable
    private TabBarView mTabBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTabManager = new TabManager();
        // The cache is taken from the component factory here, so it is set before the controller
        // that uses it is built.
        mTabPreviewCache = UIComponentFactory.getInstance(this).getTabPreviewCache();

        mTabFragmentController = new TabFragmentController(this, mTabManager, mTabPreviewCache);
        mTabBarAdapter = new TabManagerBarAdapter(mTabManager, mTabFragmentController);
    }

    @Override
    protected void onDestroy() {
        mTabBarAdapter.dispose();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTabManager.register(mEventHandler);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mTabManager.unregister(mEventHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tabs overview posts its new-tab click on the app's bus.
        getBus().register(mEventHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getBus().unregister(mEventHandler);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // if activity didn't have a selected tab (eg. first creation), select/create a new one
        if (mTabManager.getSelectedTab() == null) {
            // By this point in the lifecycle onRestoreInstanceState has already run, so a restored
            // selection prevents a second default tab from being created.
            mTabManager.createAndSelect(onCreateDefaultNewTab());
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState == null) {
            throw new NullPointerException("outState");
        }
        super.onSaveInstanceState(outState);
        outState.putBundle(KEY_TAB_FRAGMENT_CONTROLLER, mTabFragmentController.saveInstanceState());
        outState.putBundle(KEY_TAB_MANAGER, mTabManager.saveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            throw new NullPointerException("savedInstanceState");
        }

        super.onRestoreInstanceState(savedInstanceState);

        // A missing bundle leaves the freshly created manager or controller as it is.
        Bundle tabManagerState = savedInstanceState.getBundle(KEY_TAB_MANAGER);
        if (tabManagerState != null) {
            mTabManager.restoreInstanceState(tabManagerState);
        }

        Bundle tabFragmentControllerState = savedInstanceState.getBundle(KEY_TAB_FRAGMENT_CONTROLLER);
        if (tabFragmentControllerState != null) {
            mTabFragmentController.restoreInstanceState(tabFragmentControllerState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_item_tabs_overview) {
            mTabFragmentController.showTabsOverview(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment =  mTabFragmentController.getCurrentFragment();
        log.debug("current fragment: {}", currentFragment);

        // Outside a CommunityFragment, back jumps to the first tab instead of leaving the
        // activity. A CommunityFragment gets to handle back itself first, and the default
        // behaviour runs only when it returns false.
        if (!(currentFragment instanceof CommunityFragment)) {
            mTabManager.setSelectedTab(0);
        } else {
            CommunityFragment fragment = (CommunityFragment) currentFragment;
            if (!fragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @NonNull
    protected abstract TabFragment onCreateDefaultNewTab();

    /**
     * Adds the given fragment as a new tab and makes it the selected one.
     */
    @NonNull
    public final void createTab(@NonNull TabFragment tabFragment) {
        if (tabFragment == null) {
            throw new NullPointerException("tabFragment");
        }
        mTabManager.createAndSelect(tabFragment);
    }

    /**
     * Reuses a matching tab when selectTab finds one; otherwise it creates the fragment through
     * its no-argument constructor and adds it as the selected tab. Any exception, such as a class
     * that cannot be instantiated, is logged and null is returned.
     */
    public final <T extends TabFragment> T selectTabOrCreate(@NonNull Class<T> fragmentClass) {
        if (fragmentClass == null) {
            throw new NullPointerException("fragmentClass");
        }

        try {
            T fragment = selectTab(fragmentClass);
            if (fragment == null) {
                fragment = fragmentClass.newInstance();
                createTab(fragment);
            }
            return fragment;

        } catch (Exception e) {
            log.error("error creating tab", e);
            return null;
        }
    }

    @Nullable
    public final <T extends Fragment> T selectTab(@NonNull Class<T> fragmentClass) {
        if (fragmentClass == null) {
            throw new NullPointerException("fragmentClass");
        }

        T trackIdInstance = null;

        log.info("selected index: {}", mTabManager.getSelectedIndex());

        // start search at the selected fragment, avoids other instances higher
        // up the tab chain from coming up
        int currentIndex = mTabManager.getSelectedIndex();
        // The pass with i == -1 checks the selected tab first, and the rest scan from 0 upward.
        // For example, with three tabs and index 2 selected, indexes 2, 0, 1 and 2 are checked in
        // turn. The first match is selected and returned, and null means no tab matched.
        for (int i = -1; i < mTabManager.getCount(); i++) {
            int idx = (i == -1 ? currentIndex : i);
            if (idx >= 0) { // less than 0 may happen if there are no tabs
                Fragment fragment = mTabFragmentController.fragmentForPositionOrThrow(idx);
                log.debug("tab {}: fragment: {}, instanceof {}: {}", i, fragment, fragmentClass, fragmentClass.isInstance(fragment));
                if (fragmentClass.isInstance(fragment)) {
                    trackIdInstance = fragmentClass.cast(fragment);
                    mTabManager.setSelectedTab(idx);
                    break;
                }
            }
        }

        return trackIdInstance;
    }

    public final int getTabFragmentContainerId() {
        return mTabFragmentContainerId;
    }

    public final void setTabFragmentContainerId(final int tabFragmentContainerId) {
        // The controller is told only about a real change of container.
        if (tabFragmentContainerId != mTabFragmentContainerId) {
            mTabFragmentContainerId = tabFragmentContainerId;
            mTabFragmentController.setContainerId(tabFragmentContainerId);
        }
    }

    public final void setTabBarView(@Nullable TabBarView tabBarView) {
        // Setting the same bar again does nothing, while a new bar is wired up at once.
        if (tabBarView != mTabBarView) {
            mTabBarView = tabBarView;
            updateTabBarView();
        }
    }

    @NonNull
    final TabManager getTabManager() {
        return mTabManager;
    }

    @NonNull
    final TabFragmentController getTabFragmentController() {
        return mTabFragmentController;
    }

    /**
     * Pushes the manager's selected index to the bar and connects its select, new-tab and close
     * listeners and the adapter, so the bar drives the manager from here on.
     */
    private void updateTabBarView() {
        if (mTabBarView != null) {
            log.debug("updating tab bar view");

            // always update selected position using tab manager
            mTabBarView.setSelectedPosition(mTabManager.getSelectedIndex());

            // register listeners to hook up tab bar view to tab manager
            mTabBarView.setOnTabSelectListener(position -> mTabManager.setSelectedTab(mTabBarView.getSelectedPosition()));
            mTabBarView.setNewTabOnClickListener(view -> onNewTabClick());
            mTabBarView.setOnTabCloseListener(mTabManager::remove);
            mTabBarView.setAdapter(mTabBarAdapter);
            mTabBarView.setSelectedPosition(mTabManager.getSelectedIndex());
        }
    }

    /**
     * Creates the same default tab as the bus-driven new-tab click handled in mEventHandler.
     */
    private void onNewTabClick() {
        mTabManager.createAndSelect(onCreateDefaultNewTab());
    }

    /**
     * Otto looks for @Subscribe methods only in the registered object's own class, where a
     * subclass such as MainActivity would hide them, so they live in this object, which is
     * registered instead of the activity.
     */
    private final Object mEventHandler = new Object() {
        @Subscribe public void onTabCreate(@NonNull TabManager.CreateEvent event) {
            if (event == null) {
                throw new NullPointerException("event");
            }

            // no-op
        }

        @Subscribe public void onTabRemove(@NonNull TabManager.RemoveEvent event) {
            if (event == null) {
                throw new NullPointerException("event");
            }

            if (mTabBarView != null) {
                // keep the tab bar's selection in sync with the tab manager
                mTabBarView.setSelectedPosition(mTabManager.getSelectedIndex());
            }

            // Removing the last tab leaves a count of 0, so a default tab is created and selected
            // straight away.
            if (mTabManager.getCount() <= 0) {
                // make sure there is always a tab to be displayed
                mTabManager.createAndSelect(onCreateDefaultNewTab());

            }
        }

        // Mirrors every selection change from the manager into the bar, if a bar is set.
        @Subscribe public void onSelectedTabChange(@NonNull TabManager.SelectedChangeEvent event) {
            if (event == null) {
                throw new NullPointerException("event");
            }

            if (mTabBarView != null) {
                mTabBarView.setSelectedPosition(mTabManager.getSelectedIndex());
            }
        }

        // Received only between onResume and onPause, since that is when the handler is registered
        // on the bus.
        @Subscribe public void onNewTabClick(@NonNull TabsOverviewDialogFragment.NewTabClickEvent event) {
            if (event == null) {
                throw new NullPointerException("event");
            }

            mTabManager.createAndSelect(onCreateDefaultNewTab());
        }
    };
}
