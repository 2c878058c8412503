/*
 * Feeds the tab bar from TabManager and TabFragmentController: the count comes from the manager,
 * labels from the tab fragments, and item updates from the events both buses post.
 */
package org.tordevel.iqkit.ui.tab;

import com.squareup.otto.Subscribe;

import lombok.NonNull;

import org.tordevel.iqkit.ui.tab.bar.TabBarAdapter;

final class TabManagerBarAdapter extends TabBarAdapter {

	@NonNull
	private final TabManager mTabManager;

	@NonNull
	private final TabFragmentController mTabFragmentController;


	TabManagerBarAdapter(@NonNull TabManager tabManager,
						 @NonNull TabFragmentController tabFragmentController) {
		mTabManager = tabManager;
		mTabManager.register(this);

		mTabFragmentController = tabFragmentController;
		mTabFragmentController.register(this);
	}


	@SuppressWarnings("unused")
	void dispose() {
		mTabManager.unregister(this);

		mTabFragmentController.unregister(this);
	}


	/**
	 * A null label, as for a fragment that is not a TabFragment, is shown as an empty string.
	 */
	@NonNull
	@Override
	public CharSequence getLabel(int position) {
		final CharSequence label = mTabFragmentController.getLabel(position);

		return label == null ? "" : label;
	}


	@Override
	public int getCount() {
		return mTabManager.getCount();
	}


	/**
	 * Both events are posted after the list has changed, so the index matches the bar's new
	 * positions.
	 */
	@Subscribe
	public void onCreate(@NonNull TabManager.CreateEvent event) {
		notifyItemInserted(event.getIndex());
	}


	@Subscribe
	public void onRemove(@NonNull TabManager.RemoveEvent event) {
		notifyItemRemoved(event.getIndex());
	}


	@Subscribe
	public void onTitleChange(@NonNull TabFragmentController.TitleChangeEvent event) {
		notifyDataSetChanged();
	}

}
