/*
 * Keeps each tab's fragment in one FragmentManager container and shows only the selected one,
 * driven by TabManager events. Creation adds a fragment under a tag built from the tab id and
 * detaches it at once. A selection change draws a preview of the outgoing tab, then shows the
 * incoming fragment and hides the outgoing one in a single transaction; removal drops the fragment
 * and its access time. Access times recorded on selection feed memory trimming, which detaches the
 * least recently selected hidden tabs when the application context reports memory pressure. Every
 * transaction is executed immediately so later tag lookups see its result.
 */
package org.tordevel.iqkit.ui.tab;

import android.content.ComponentCallbacks;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.MapMaker;
import com.google.common.primitives.Longs;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import org.tordevel.iqkit.util.UiThreadBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.ui.ExtendedFragmentManager;
import org.tordevel.iqkit.ui.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class TabFragmentController {

	private static final Logger log = LoggerFactory.getLogger(TabFragmentController.class);

	/**
	 * tag() and parseTab() must agree on this prefix, since restoring tells tab fragments apart
	 * from other fragments only by it.
	 */
	private static final String FRAGMENT_TAG_PREFIX = "tab:";
	/**
	 * RGB_565 uses two bytes per pixel and no alpha, so a 1080x1920 preview takes about 4.1 MB
	 * instead of about 8.3 MB with ARGB_8888.
	 */
	private static final Bitmap.Config PREVIEW_BITMAP_CONFIG = Bitmap.Config.RGB_565;


	@NonNull
	private final TabManager mTabManager;
	@NonNull
	private final TabPreviewCache mTabPreviewCache;
	@NonNull
	private final ExtendedFragmentManager mFragmentManager;

	/**
	 * Container that new tab fragments are added to; a change only affects fragments created
	 * afterwards.
	 */
	private int mContainerId = R.id.fragment;

	/**
	 * Bus on which TitleChangeEvent reaches registered listeners such as the tab bar adapter.
	 */
	@NonNull
	private final Bus mBus = new UiThreadBus(this);

	/**
	 * Single reusable canvas for previews; null until the first preview is drawn and again after
	 * memory trimming.
	 */
	@Nullable
	private Bitmap mPreviewBitmap;

	/**
	 * Context holding the trim-memory callbacks; close() sets it to null so the callbacks are
	 * unregistered only once.
	 */
	@NonNull
	private Context mContext;

	/**
	 * Last selection time per tab, read by memory trimming to pick which hidden tabs to detach
	 * first. Weak keys let an entry go once nothing else holds the Tab; onTabRemove also removes
	 * it explicitly.
	 */
	@NonNull
	private final Map<Tab, Long> mAccessTimes = new MapMaker()
			.weakKeys()
			.makeMap();

	/**
	 * Orders oldest access first. Both tabs need an entry, because unboxing a missing value
	 * throws; invisibleTabsByLeastRecentlyAccessed only sorts keys taken from this map.
	 */
	@NonNull
	private final Comparator<Tab> mAccessTimeComparator = (o1, o2) -> Longs.compare(
			mAccessTimes.get(o1),
			mAccessTimes.get(o2)
	);


	TabFragmentController(@NonNull FragmentActivity activity,
						  @NonNull TabManager tabManager,
						  @NonNull TabPreviewCache tabPreviewCache) {
		mTabManager = tabManager;
		mTabPreviewCache = tabPreviewCache;

		// Subscribes to TabManager's create, remove and selection events before any are posted
		// through this controller's lifetime.
		mTabManager.register(this);

		mFragmentManager = new ExtendedFragmentManager(
				activity,
				activity.getSupportFragmentManager()
		);

		// The callbacks are registered on the application context, so close() must unregister them
		// on that same object.
		mContext = activity.getApplicationContext();
		mContext.registerComponentCallbacks(mComponentCallbacks2);
	}


	/**
	 * close() is a no-op after its first run, so calling it here after an explicit close does
	 * nothing more.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		close();
	}


	/**
	 * Later calls do nothing because mContext is cleared on the first one.
	 */
	void close() {
		if(mContext != null) {
			mContext.unregisterComponentCallbacks(mComponentCallbacks2);
			mContext = null;
		}
	}


	void setContainerId(int containerId) {
		if(containerId != mContainerId) {
			mContainerId = containerId;
		}
	}


	void register(@NonNull Object obj) {
		mBus.register(obj);
	}


	void unregister(@NonNull Object obj) {
		mBus.unregister(obj);
	}


	/**
	 * Returns an empty Bundle; restoreInstanceState rebuilds visibility from the fragments the
	 * FragmentManager restores itself, not from this bundle.
	 */
	@NonNull
	Bundle saveInstanceState() {
		return new Bundle();
	}


	/**
	 * The bundle is not read. After recreation the FragmentManager brings tab fragments back under
	 * their tags; this hides every one except the selected tab's, so TabManager must already hold
	 * the restored selection.
	 */
	void restoreInstanceState(@NonNull Bundle savedInstanceState) {
		final FragmentTransaction transaction = beginTransaction();

		hideAllExceptSelectedTabFragment(transaction);

		transaction.commit();
		executePendingTransactions();
	}


	/**
	 * Null entries and fragments whose tag is null or lacks the prefix are skipped, so non-tab
	 * fragments keep their state.
	 */
	private void hideAllExceptSelectedTabFragment(@NonNull FragmentTransaction transaction) {
		final List<Fragment> fragments = mFragmentManager.getFragments();

		for(final Fragment fragment : fragments) {
			if(fragment != null) {
				final Tab tab = parseTab(fragment.getTag());

				if(tab != null) {
					if(!Objects.equal(tab, mTabManager.getSelectedTab())) {
						hideTabFragment(transaction, tab);
					}
				}
			}
		}
	}


	/**
	 * Stores the selected tab's current view in the preview cache; nothing happens when no tab is
	 * selected or its view has no size yet.
	 */
	void notifyOverviewStarted() {// just before an overview is started
		final Tab selectedTab = mTabManager.getSelectedTab();
		if(selectedTab != null) {
			generatePreview(selectedTab);
		}
	}


	/**
	 * Opens the tabs overview, from the menu item or its action view, with a fresh preview of the
	 * selected tab.
	 */
	void showTabsOverview(@NonNull TabActivity activity) {
		notifyOverviewStarted();
		// The dialog gets the size of the bitmap just drawn, or null if none could be drawn and
		// none is held.
		TabsOverviewDialogFragment.show(activity, getTabPreviewDimensions());
	}


	/**
	 * Null before the first preview and after trimming has freed the bitmap.
	 */
	@Nullable
	Point getTabPreviewDimensions() {
		if(mPreviewBitmap == null) {
			return null;
		}

		return new Point(
				mPreviewBitmap.getWidth(),
				mPreviewBitmap.getHeight()
		);
	}


	/**
	 * Adding and detaching in one transaction registers the fragment under its tag without
	 * creating its view; showTabFragment attaches it when the tab is first selected.
	 */
	@Subscribe
	public void onTabCreate(@NonNull TabManager.CreateEvent event) {
		final Fragment fragment = event.getFragment();

		final FragmentTransaction transaction = beginTransaction();

		transaction.add(
				mContainerId,
				fragment,
				tag(event.getTab())
		);

		transaction.detach(fragment);

		transaction.commit();
		// Running the transaction now lets a selection event posted right after creation, as in
		// createAndSelect, find the fragment by tag.
		executePendingTransactions();
	}


	/**
	 * Removes the fragment if one is found under the tab's tag, then forgets its access time so
	 * trimming never picks it.
	 */
	@Subscribe
	public void onTabRemove(@NonNull TabManager.RemoveEvent event) {
		final FragmentTransaction transaction = beginTransaction();

		removeTabFragment(
				transaction,
				event.getTab()
		);

		transaction.commit();
		executePendingTransactions();

		removeAccess(event.getTab());
	}


	@Subscribe
	public void onSelectedTabChange(@NonNull TabManager.SelectedChangeEvent event) {
		final Tab oldTab = event.getOldTab();
		final Tab newTab = event.getNewTab();

		if(!Objects.equal(newTab,
				oldTab)) {

			// The old tab is drawn into the cache before the transaction that hides it runs.
			if(oldTab != null) {
				generatePreview(oldTab);
			}

			final FragmentTransaction transaction = beginTransaction();

			// showTabFragment attaches the fragment if creation or trimming left it detached, and
			// the access time marks it as most recent for trimming.
			if(newTab != null) {
				showTabFragment(
						transaction,
						newTab
				);

				recordAccess(newTab);
			}

			// Show and hide share one transaction so the container switches tabs in a single step.
			if(oldTab != null) {
				hideTabFragment(
						transaction,
						oldTab
				);
			}

			transaction.commit();
			executePendingTransactions();
		}
	}


	/**
	 * Returns without touching the cache when the fragment, its view or a positive size is
	 * missing, as for a tab still detached or not yet laid out; otherwise draws the view into the
	 * shared bitmap and stores that bitmap for the tab.
	 */
	private void generatePreview(@NonNull Tab tab) {
		final Fragment fragment = fragmentForTab(tab);
		if(fragment == null) {
			return;
		}

		final View fragmentView = fragment.getView();
		if(fragmentView == null) {
			return;
		}

		final int width = fragmentView.getWidth();
		final int height = fragmentView.getHeight();

		if(width <= 0 || height <= 0) {
			return;
		}

		final Bitmap bitmap = getPreviewCanvasBitmap(
				width,
				height
		);

		final Canvas canvas = new Canvas(bitmap);

		fragmentView.draw(canvas);

		mTabPreviewCache.put(
				tab,
				bitmap
		);
	}


	/**
	 * Reuses mPreviewBitmap when its size matches and allocates a new one otherwise; after a view
	 * goes from 1080x1920 to 1920x1080 the old bitmap is replaced. Every call with the same size
	 * returns the same Bitmap object.
	 */
	@NonNull
	private Bitmap getPreviewCanvasBitmap(int width,
										  int height) {
		if(mPreviewBitmap == null || !isSameSize(
				mPreviewBitmap,
				width,
				height
		)) {
			mPreviewBitmap = Bitmap.createBitmap(
					width,
					height,
					PREVIEW_BITMAP_CONFIG
			);
		}

		return mPreviewBitmap;
	}


	private static boolean isSameSize(@NonNull Bitmap bitmap,
									  int width,
									  int height) {
		return bitmap.getWidth() == width && bitmap.getHeight() == height;
	}


	/**
	 * Throws IllegalArgumentException for a position with no tab and IllegalStateException when
	 * the tab has no fragment; returns null for fragments that are not TabFragment.
	 */
	@Nullable
	CharSequence getLabel(int position) {
		final Tab tab = mTabManager.getTabOrThrow(position);

		final Fragment fragment = fragmentForTabOrThrow(tab);

		if(fragment instanceof TabFragment) {
			return ((TabFragment) fragment).getTabTitle();
		}

		return null;
	}


	/**
	 * Null when nothing is selected or no fragment carries the selected tab's tag.
	 */
	@Nullable
	Fragment getCurrentFragment() {
		final Tab currentTab = mTabManager.getSelectedTab();

		if(currentTab == null) {
			return null;
		}

		return mFragmentManager.findByTag(tag(currentTab));
	}


	/**
	 * Lets listeners such as the tab bar reread every label after a tab fragment's title has
	 * changed.
	 */
	void notifyTitleChange() {
		mBus.post(new TitleChangeEvent());
	}


	@NonNull
	private FragmentTransaction beginTransaction() {
		return mFragmentManager.beginTransaction();
	}


	private void executePendingTransactions() {
		mFragmentManager.executePendingTransactions();
	}


	/**
	 * Show, hide and detach use this strict lookup; removal uses fragmentForTab so a tab without a
	 * fragment is simply skipped.
	 */
	@NonNull
	private Fragment fragmentForTabOrThrow(@NonNull Tab tab) {
		final Fragment fragment = mFragmentManager.findByTag(tag(tab));

		if(fragment == null) {
			throw new IllegalStateException("Fragment for tab " + tab + " not managed by FragmentManager");
		}

		return fragment;
	}


	@NonNull
	Fragment fragmentForPositionOrThrow(int position) {
		final Tab tab = mTabManager.getTabOrThrow(position);

		return fragmentForTabOrThrow(tab);
	}


	@Nullable
	private Fragment fragmentForTab(@NonNull Tab tab) {
		return mFragmentManager.findByTag(tag(tab));
	}


	/**
	 * A tab with id "abc" gets the tag "tab:abc"; parseTab strips the prefix to get the id back.
	 */
	@NonNull
	private static String tag(@NonNull Tab tab) {
		return FRAGMENT_TAG_PREFIX + tab.getId();
	}


	/**
	 * Null for a null tag and for tags without the prefix.
	 */
	@Nullable
	private static Tab parseTab(@Nullable String tag) {
		if(tag == null) {
			return null;
		}

		if(tag.startsWith(FRAGMENT_TAG_PREFIX)) {
			return Tab.forId(tag.substring(FRAGMENT_TAG_PREFIX.length()));
		}

		return null;
	}


	private void logAllFragments() {
		final List<Fragment> fragments = mFragmentManager.getFragments();

		log.trace("{} fragments:", fragments.size());

		for(final Fragment fragment : fragments) {
			log.trace("  {}", fragment);
		}
	}


	private void showTabFragment(@NonNull FragmentTransaction transaction,
								 @NonNull Tab tab) {
		final Fragment fragment = fragmentForTabOrThrow(tab);

		if(fragment.isDetached()) {
			transaction.attach(fragment);
		}

		transaction.show(fragment);

		mAccessTimes.put(tab, System.currentTimeMillis());
	}


	private void hideTabFragment(@NonNull FragmentTransaction transaction,
								 @NonNull Tab tab) {
		transaction.hide(fragmentForTabOrThrow(tab));
	}


	@SuppressWarnings("unused")
	private void attachTabFragment(@NonNull FragmentTransaction transaction,
								   @NonNull Tab tab) {
		transaction.attach(fragmentForTabOrThrow(tab));
	}


	private void detachTabFragment(@NonNull FragmentTransaction transaction,
								   @NonNull Tab tab) {
		transaction.detach(fragmentForTabOrThrow(tab));
	}


	private void removeTabFragment(@NonNull FragmentTransaction transaction,
								   @NonNull Tab tab) {
		final Fragment fragment = fragmentForTab(tab);

		if(fragment != null) {
			transaction.remove(fragment);
		}
	}


	/**
	 * Always drops the preview bitmap first. The critical, running-low and complete levels detach
	 * every hidden tab, the two moderate levels half of them, and UI_HIDDEN or any level not
	 * listed nothing more.
	 */
	private void trimMemory(int level) {
		freeWorkingBitmaps();

		switch(level) {
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
				detachLeastRecentlyAccessedTabs(1.0F);
				break;
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
				detachLeastRecentlyAccessedTabs(0.5F);
				break;

			case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
				break;

			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
			case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
				detachLeastRecentlyAccessedTabs(1.0F);
				break;

			case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
				detachLeastRecentlyAccessedTabs(0.5F);
				break;
		}
	}


	private void freeWorkingBitmaps() {
		mPreviewBitmap = null;
	}


	private void recordAccess(@NonNull Tab tab) {
		mAccessTimes.put(tab, System.currentTimeMillis());
	}


	private void removeAccess(@NonNull Tab tab) {
		mAccessTimes.remove(tab);
	}


	/**
	 * maxCount rounds half up: with 5 hidden tabs and 0.5, Math.round(2.5f) is 3, so the three
	 * oldest are detached. Detached fragments keep their tags, so selecting one later reattaches
	 * it through showTabFragment. A fraction of zero or less returns before any transaction
	 * starts.
	 */
	private void detachLeastRecentlyAccessedTabs(float fraction) {
		if(fraction <= 0.0F) {
			return;
		}

		final ImmutableList<Tab> invisibleTabsByLeastRecentlyAccessed = invisibleTabsByLeastRecentlyAccessed();

		final int maxCount = Math.round(invisibleTabsByLeastRecentlyAccessed.size() * fraction);

		log.debug("Detaching {}% of least recently accessed tabs ({} of {})",
				Math.round(fraction * 100.0F),
				maxCount,
				invisibleTabsByLeastRecentlyAccessed.size()
		);

		final FragmentTransaction transaction = beginTransaction();

		int count = 0;

		for(final Tab tab : invisibleTabsByLeastRecentlyAccessed) {
			if(count >= maxCount) {
				break;
			}

			detachTabFragment(
					transaction,
					tab
			);

			count++;
		}

		// commitAllowingStateLoss is used because a trim callback can arrive after the activity
		// has saved its state, when commit() would throw IllegalStateException.
		transaction.commitAllowingStateLoss();
		executePendingTransactions();
	}


	/**
	 * Takes the tabs with a recorded access time, drops the selected one and sorts the rest oldest
	 * first. Tabs never selected have no entry and are never detached here.
	 */
	@NonNull
	private ImmutableList<Tab> invisibleTabsByLeastRecentlyAccessed() {
		final HashSet<Tab> tabs = new HashSet<>(mAccessTimes.keySet());

		tabs.remove(mTabManager.getSelectedTab());

		final List<Tab> tabList = new ArrayList<>(tabs);

		Collections.sort(tabList,
				mAccessTimeComparator
		);

		//noinspection TooBroadScope
		final ImmutableList<Tab> list = ImmutableList.copyOf(tabList);

		return list;
	}


	int getContainerId() {
		return mContainerId;
	}


	/**
	 * Routes system memory callbacks into trimMemory; onLowMemory is handled as
	 * TRIM_MEMORY_COMPLETE, which detaches every hidden tab.
	 */
	@NonNull
	private final ComponentCallbacks mComponentCallbacks2 = new ComponentCallbacks2() {

		@Override
		public void onTrimMemory(int level) {
			TabFragmentController.this.trimMemory(level);
		}


		@Override
		public void onLowMemory() {
			TabFragmentController.this.trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
		}


		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			// nothing

		}

	};


	/**
	 * Carries no data; subscribers react to its arrival alone, and its private constructor leaves
	 * creation to this controller.
	 */
	static final class TitleChangeEvent {

		private TitleChangeEvent() {
			// nothing

		}

	}

}
