/*
 * Holds the ordered list of tabs and the selected one, and announces each change on a bus:
 * creation, removal and selection post events carrying the index or tabs involved. Subscribers
 * such as the fragment controller and the tab bar adapter register through register(). Removing
 * the selected tab posts a deselection, then the removal, then selects a neighbour. State is saved
 * as the tab list plus the selected index, and restoring posts no events.
 */
package org.tordevel.iqkit.ui.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.common.base.Objects;
import com.squareup.otto.Bus;
import org.tordevel.iqkit.util.UiThreadBus;

import java.util.ArrayList;
import java.util.UUID;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TabManager {

	private static final Logger log = LoggerFactory.getLogger(TabManager.class);

	/**
	 * -1 is also what ArrayList.indexOf returns for a missing element, so index results can be
	 * compared with it directly.
	 */
	static final int NOTHING = -1;

	private static final String KEY_SELECTED_INDEX = "selectedIndex";

	private static final String KEY_TABS = "tabs";


	@NonNull
	private final Bus mBus = new UiThreadBus(this);

	@NonNull
	private final ArrayList<Tab> mTabs = new ArrayList<>();

	@Nullable
	private Tab mSelectedTab;


	void register(@NonNull Object obj) {
		mBus.register(obj);
	}


	void unregister(@NonNull Object obj) {
		mBus.unregister(obj);
	}


	/**
	 * Selection is stored by index, -1 when nothing is selected; storing the list this way
	 * requires Tab to be Parcelable.
	 */
	@NonNull
	Bundle saveInstanceState() {
		final Bundle outState = new Bundle();

		outState.putParcelableArrayList(
				KEY_TABS,
				mTabs
		);

		final int selectedIndex = getSelectedIndex();

		outState.putInt(
				KEY_SELECTED_INDEX,
				selectedIndex
		);

		return outState;
	}


	/**
	 * Replaces the list only when the bundle holds one, and sets the selection without posting
	 * SelectedChangeEvent, so subscribers have to bring themselves in line, as
	 * TabFragmentController.restoreInstanceState does.
	 */
	void restoreInstanceState(@Nullable Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			final ArrayList<Tab> tabs = savedInstanceState.getParcelableArrayList(KEY_TABS);

			if(tabs != null) {
				mTabs.clear();
				mTabs.addAll(tabs);
			}

			final int selectedIndex = savedInstanceState.getInt(
					KEY_SELECTED_INDEX,
					NOTHING
			);

			final Tab selectedTab;

			if(selectedIndex != NOTHING) {
				selectedTab = mTabs.get(selectedIndex);
			} else {
				selectedTab = null;
			}

			mSelectedTab = selectedTab;
		}
	}


	int getCount() {
		return mTabs.size();
	}


	boolean isEmpty() {
		return getCount() <= 0;
	}


	/**
	 * The random UUID string gives each tab an id for its fragment tag. The event carries the
	 * fragment so a subscriber can add it, and its index is the new last position.
	 */
	@NonNull
	Tab create(@NonNull Fragment fragment) {
		final Tab tab = new Tab(randomUniqueTabId());

		mTabs.add(tab);
		final int index = mTabs.size() - 1;

		log.trace("Tab created: {} (index {})",
				tab,
				index
		);

		mBus.post(new CreateEvent(
				index,
				tab,
				fragment
		));

		return tab;
	}


	/**
	 * The tab is created first so its fragment is already added when the selection event asks for
	 * it to be shown.
	 */
	@NonNull
	Tab createAndSelect(@NonNull Fragment fragment) {
		final Tab tab = create(fragment);

		setSelectedTab(tab);

		return tab;
	}


	/**
	 * With tabs [A, B, C] and B selected at 1, remove(1) leaves [A, C] and selects A via
	 * getTab(0). Removing selected A at 0 finds getTab(-1) null, so B, now at 0, is selected.
	 */
	void remove(int index) {
		final int selectedIndex = getSelectedIndex();

		removeInternal(index);

		if(index == selectedIndex) {

			final Tab prevTab = getTab(selectedIndex - 1);
			final Tab nextTab = getTab(selectedIndex);

			if(prevTab != null) {
				setSelectedTab(prevTab);
			} else if(nextTab != null) {
				setSelectedTab(nextTab);
			}
		}
	}


	/**
	 * The deselection is posted before RemoveEvent, so a subscriber taking events in order still
	 * finds the tab's fragment while reacting to the deselection. A tab not in the list posts no
	 * RemoveEvent.
	 */
	private void removeInternal(@NonNull Tab tab) {
		if(Objects.equal(
				tab,
				mSelectedTab
		)) {
			mSelectedTab = null;

			mBus.post(new SelectedChangeEvent(
					tab,
					null
			));
		}

		final int index = mTabs.indexOf(tab);

		if(index != NOTHING) {
			mTabs.remove(index);

			log.trace("Tab removed: {} (index {})",
					tab,
					index
			);

			mBus.post(new RemoveEvent(
					index,
					tab
			));
		}
	}


	private void removeInternal(int index) {
		final Tab tab = getTab(index);

		if(tab != null) {
			removeInternal(tab);
		}
	}


	/**
	 * Posts nothing when the new tab equals the current one, null to null included.
	 */
	void setSelectedTab(@Nullable Tab newSelectedTab) {
		final Tab oldSelectedTab = mSelectedTab;

		if(Objects.equal(
				newSelectedTab,
				oldSelectedTab
		)) {
			return;
		}

		mSelectedTab = newSelectedTab;

		mBus.post(new SelectedChangeEvent(
				oldSelectedTab,
				newSelectedTab
		));
	}


	/**
	 * An out-of-range index or -1 gives null, which clears the selection.
	 */
	void setSelectedTab(int selectedTabIndex) {
		setSelectedTab(getTab(selectedTabIndex));
	}


	/**
	 * -1 when nothing is selected or the selected tab is not in the list.
	 */
	int getSelectedIndex() {
		if(mSelectedTab == null) {
			return NOTHING;
		}

		return mTabs.indexOf(mSelectedTab);
	}


	@Nullable
	Tab getTab(int index) {
		if(index == NOTHING) {
			return null;
		}

		if(!isIndexWithinRange(index)) {
			return null;
		}

		return mTabs.get(index);
	}


	@NonNull
	Tab getTabOrThrow(int index) {
		final Tab tab = getTab(index);

		if(tab == null) {
			throw new IllegalArgumentException("No tab at index " + index);
		}

		return tab;
	}


	int indexOf(@NonNull Tab tab) {
		return mTabs.indexOf(tab);
	}


	private boolean isIndexWithinRange(int index) {
		return index >= 0 && index < mTabs.size();
	}


	@NonNull
	private static String randomUniqueTabId() {
		return UUID.randomUUID().toString();
	}


	@Nullable
	public Tab getSelectedTab() {
		return mSelectedTab;
	}


	/**
	 * Posted after the tab has left the list; the index is the position it had.
	 */
	public static final class RemoveEvent {

		private final int mIndex;

		@NonNull
		private final Tab mTab;


		private RemoveEvent(int index,
							@NonNull Tab tab) {
			mIndex = index;
			mTab = tab;
		}


		public int getIndex() {
			return mIndex;
		}


		@NonNull
		public Tab getTab() {
			return mTab;
		}

	}


	/**
	 * Either side may be null: old is null for a first selection, new is null when the selected
	 * tab is removed.
	 */
	public static final class SelectedChangeEvent {

		@Nullable
		private final Tab mOldTab;

		@Nullable
		private final Tab mNewTab;


		private SelectedChangeEvent(@Nullable Tab oldTab,
									@Nullable Tab newTab) {
			mOldTab = oldTab;
			mNewTab = newTab;
		}


		@Nullable
		public Tab getOldTab() {
			return mOldTab;
		}


		@Nullable
		public Tab getNewTab() {
			return mNewTab;
		}

	}


	/**
	 * Posted after the tab is appended; the index is its position in the list.
	 */
	public static final class CreateEvent {

		private final int mIndex;

		@NonNull
		private final Tab mTab;

		@NonNull
		private final Fragment mFragment;


		private CreateEvent(int index,
							@NonNull Tab tab,
							@NonNull Fragment fragment) {
			mIndex = index;
			mTab = tab;
			mFragment = fragment;
		}


		public int getIndex() {
			return mIndex;
		}


		@NonNull
		public Tab getTab() {
			return mTab;
		}


		@NonNull
		public Fragment getFragment() {
			return mFragment;
		}

	}

}
