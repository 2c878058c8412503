/*
 * Main tabbed screen that takes requests as intent extras and sends most of them to a
 * CommunityFragment tab. The static get…Intent factories build those requests from the package's
 * launch intent, with single-top and clear-top flags, so a running instance gets them through
 * onNewIntent. onCreate and onNewIntent both hand the intent to handleIntent, which reads every
 * extra at once but acts only after the activity is resumed. The options menu opens history or the
 * community search, or finishes the activity, and an app-update extra shows a dialog fragment that
 * becomes non-cancelable when the update is required.
 */
package org.tordevel.iqkit.ui.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.nextfaze.cheeseknife.Bind;
import com.nextfaze.cheeseknife.Optional;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.camera.ScanResult;
import org.tordevel.iqkit.ui.community.CommunityFragment;
import org.tordevel.iqkit.ui.community.CommunitySection;
import org.tordevel.iqkit.ui.history.HistoryFragment;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.ui.tab.TabActivity;
import org.tordevel.iqkit.ui.tab.TabFragment;
import org.tordevel.iqkit.ui.tab.bar.TabBarView;
import org.tordevel.iqkit.ui.web.WebFragment;
import org.tordevel.iqkit.util.AppStoreUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivity
		extends TabActivity
{

	private static final Logger log = LoggerFactory.getLogger(MainActivity.class);
	private static final int NAV_DRAWER_GRAVITY = Gravity.START;
	/**
	 * These extra keys are shared by the factories and handleIntent, so a key renamed on only one
	 * side means handleIntent no longer sees that extra.
	 */
	private static final String EXTRA_SEARCH_QUERY = "searchQuery";
	private static final String EXTRA_SEARCH_IMAGE_URI = "searchImageUri";
	private static final String EXTRA_CHANNEL_ID = "channelId";
	private static final String EXTRA_CHANNEL_NAME = "channelName";
	private static final String EXTRA_SCAN_RESULTS = "scanResults";
	private static final String EXTRA_APP_UPDATE = "appUpdate";
	private static final String EXTRA_WEB_URI = "webUri";
	private static final String SUPPORT_EMAIL = "support@company.example";
	private static final Uri LEGAL_URI = Uri.parse("http://trigger.example/app/legal.php");
	private static final Uri ABOUT_URI = Uri.parse("http://trigger.example/app/about.php");
	private static final String AMAZON_INSTALLER_NAME = "com.amazon.venezia";
	@Bind
	public FrameLayout mFragment;

	@NonNull
	public static void start(@NonNull Context context)
	{
		if (context == null)
			throw new NullPointerException("context");

		Intent intent = getMainIntent(context);
		context.startActivity(intent);
	}

	@NonNull
	public static Intent getMainIntent(@NonNull Context context)
	{
		if (context == null)
			throw new NullPointerException("context");

		// The package must declare a launcher activity; otherwise the lookup yields null and the
		// chained setFlags throws. CLEAR_TOP with SINGLE_TOP removes activities above an existing
		// MainActivity and reuses it rather than creating a second one.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@NonNull
	public static Intent getScanResultIntent(@NonNull Context context,
			@NonNull List<ScanResult> scanResults)
	{
		if (context == null)
			throw new NullPointerException("context");
		if (scanResults == null)
			throw new NullPointerException("scanResults");

		// The list is copied, so later changes to the caller's list do not change the extra.
		return getMainIntent(context).putExtra(EXTRA_SCAN_RESULTS, new ArrayList<>(scanResults));
	}

	@NonNull
	public static Intent getSearchIntent(@NonNull Context context,
			@NonNull Uri imageUri)
	{
		if (context == null)
			throw new NullPointerException("context");
		if (imageUri == null)
			throw new NullPointerException("imageUri");

		return getMainIntent(context).putExtra(EXTRA_SEARCH_IMAGE_URI, imageUri);
	}

	@NonNull
	public static Intent getSearchIntent(@NonNull Context context,
			@Nullable String searchQuery)
	{
		if (context == null)
			throw new NullPointerException("context");

		// A null query still writes the key, but handleIntent reads it back as null and falls back
		// to the SearchManager.QUERY extra.
		return getMainIntent(context).putExtra(EXTRA_SEARCH_QUERY, searchQuery);
	}

	@NonNull
	public static Intent getAppUpdateIntent(@NonNull Context context, boolean isRequired)
	{
		if (context == null)
			throw new NullPointerException("context");

		// The update dialog is triggered by the key being present. The boolean only chooses
		// between the mandatory and the optional dialog.
		return getMainIntent(context).putExtra(EXTRA_APP_UPDATE, isRequired);
	}

	@NonNull
	public static Intent getWebFragmentIntent(@NonNull Context context,
			@NonNull Uri uri)
	{
		if (context == null)
			throw new NullPointerException("context");
		if (uri == null)
			throw new NullPointerException("uri");

		return getMainIntent(context).putExtra(EXTRA_WEB_URI, uri);
	}

	@NonNull
	public static Intent getChannelNameSearchIntent(@NonNull Context context,
			@Nullable String searchQuery,
			@NonNull String channelName)
	{
		if (context == null)
			throw new NullPointerException("context");
		if (channelName == null)
			throw new NullPointerException("channelName");

		// When handleIntent receives both a channel id and a channel name, the id wins. This
		// factory only ever sets the name.
		return getMainIntent(context).putExtra(EXTRA_SEARCH_QUERY, searchQuery).putExtra(EXTRA_CHANNEL_NAME, channelName);
	}

	@NonNull
	public static Intent getChannelIdSearchIntent(@NonNull Context context,
			@Nullable String searchQuery,
			@NonNull String channelId)
	{
		if (context == null)
			throw new NullPointerException("context");
		if (channelId == null)
			throw new NullPointerException("channelId");

		log.debug("channel search intent: " + searchQuery + ", channel id: " + channelId);
		return getMainIntent(context).putExtra(EXTRA_SEARCH_QUERY, searchQuery).putExtra(EXTRA_CHANNEL_ID, channelId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		log.debug("oncreate iqkit.mainactivity");

		setContentView(R.layout.main_activity);

		handleIntent(getIntent());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Back-stack changes re-apply the action bar setup while the activity is started.
		getExtendedFragmentManager().addOnBackStackChangedListener(() -> updateActionBar());
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		getExtendedFragmentManager().removeOnBackStackChangedListener(() -> updateActionBar());
	}

	@Override
	public void onContentChanged()
	{
		super.onContentChanged();
	}

	@Override
	protected TabFragment onCreateDefaultNewTab()
	{
		return new CommunityFragment();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		log.debug("new intent: {}", intent);

		// Replacing the stored intent makes later getIntent calls return this newest request.
		setIntent(intent);

		handleIntent(intent);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	public void handleIntent(@NonNull Intent intent)
	{
		if (intent == null)
			throw new NullPointerException("intent");

		// All extras are read now, before the deferred dispatch, and the resumed callback uses
		// these captured values.
		String searchQuery = intent.getStringExtra(EXTRA_SEARCH_QUERY);
		String actionSearchQuery = intent.getStringExtra(SearchManager.QUERY);
		String channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME);
		String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
		Uri imageUri = intent.getParcelableExtra(EXTRA_SEARCH_IMAGE_URI);
		Uri webUri = intent.getParcelableExtra(EXTRA_WEB_URI);
		List<ScanResult> scanResults = intent.getParcelableArrayListExtra(EXTRA_SCAN_RESULTS);
		boolean updateRequired = intent.getBooleanExtra(EXTRA_APP_UPDATE, false);

		ChannelStoreSet channelStoreSet = UIComponentFactory.getInstance(this).getChannelStoreSet();

		log.debug("search query: {}", searchQuery);
		// Dispatch on the first extra present, once the activity is resumed
		runOnResume(() ->
		{

			// The lookup uses the id first and the name only when there is no id. With neither,
			// channel stays null and the search is not scoped to a channel.
			Channel channel = null;
			if (channelId != null)
			{
				channel = channelStoreSet.findChannelWithId(channelId);
			} else if (channelName != null)
			{
				channel = channelStoreSet.findChannelWithName(channelName);
			}
			// The app's own query beats a system search query. For example, searchQuery null and
			// SearchManager.QUERY "cats" give query "cats", so search("cats", channel) runs and
			// the image, web, scan and update extras are ignored.
			String query = searchQuery == null ? actionSearchQuery : searchQuery;
			if (query != null)
			{
				search(query, channel);
			} else if (imageUri != null)
			{
				searchImage(imageUri);
			} else if (webUri != null)
			{
				openWebFragment(webUri);
			} else if (scanResults != null)
			{
				scanResultSearch(scanResults);
			} else if (intent.hasExtra(EXTRA_APP_UPDATE))
			{
				showAppUpdateDialog(updateRequired);
			} else
			{
				// Only when no extra matched does the intent action decide: VIEW searches the data
				// string and SEND searches EXTRA_TEXT.
				String action = intent.getAction();
				if (Intent.ACTION_VIEW.equals(action))
				{
					openUrlIntent(intent);
				} else if (Intent.ACTION_SEND.equals(action))
				{
					openShareIntent(intent);
				}
			}

		});
	}

	private void scanResultSearch(@NonNull List<ScanResult> scanResults)
	{
		if (scanResults == null)
			throw new NullPointerException("scanResults");

		// If selectTabOrCreate yields null, nothing happens with the scan results.
		CommunityFragment fragment = selectTabOrCreate(CommunityFragment.class);
		if (fragment != null)
		{
			fragment.scanResultSearch(scanResults);
		}
	}

	private void searchImage(@NonNull Uri imageUri)
	{
		if (imageUri == null)
			throw new NullPointerException("imageUri");

		CommunityFragment fragment = selectTabOrCreate(CommunityFragment.class);
		if (fragment != null)
		{
			fragment.searchImage(imageUri);
		}
	}

	private void search(@NonNull String searchQuery)
	{
		if (searchQuery == null)
			throw new NullPointerException("searchQuery");

		search(searchQuery, null);
	}

	private void search(@NonNull String searchQuery, @Nullable Channel channel)
	{
		if (searchQuery == null)
			throw new NullPointerException("searchQuery");

		CommunityFragment fragment = selectTabOrCreate(CommunityFragment.class);
		if (fragment != null)
		{
			// The channel is applied before the text search. A null channel leaves the fragment's
			// current channel as it is.
			if (channel != null)
				fragment.setChannel(channel);
			fragment.searchText(searchQuery);
		}
	}

	protected void openWebFragment(@NonNull Uri uri)
	{
		if (uri == null)
			throw new NullPointerException("uri");

		CommunityFragment fragment = selectTabOrCreate(CommunityFragment.class);
		if (fragment != null)
		{
			// The web page replaces the community tab's sub-fragment and is then shown inside that
			// tab.
			fragment.setSubFragment(WebFragment.create(uri));
			fragment.showSubFragment();
		}
	}

	private void openShareIntent(@NonNull Intent intent)
	{
		if (intent == null)
			throw new NullPointerException("intent");

		String term = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (term != null)
		{
			// This already runs inside handleIntent's resumed callback, and it queues one more
			// resumed callback that searches the text with no channel.
			runSearchOnResume(term);
		}
	}

	private void openUrlIntent(@NonNull Intent intent)
	{
		if (intent == null)
			throw new NullPointerException("intent");

		String dataString = intent.getDataString();
		if (dataString != null)
		{
			runSearchOnResume(dataString);
		}
	}

	private void runSearchOnResume(@NonNull String dataString)
	{
		if (dataString == null)
			throw new NullPointerException("dataString");

		runOnResume(() ->
		{
			search(dataString);
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// The tab bar is handed to TabActivity here, after onCreate has set the content view. The
		// reference may be null because its binding is optional.
		setTabBarView(mTabBarView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The action bar setup is applied again on every resume.
		updateActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		log.debug("menu item selected: {}", item);
		// Handled items return true. Unknown ids go to the superclass, and the home button
		// finishes the activity.
		if (item.getItemId() == R.id.menu_item_history)
		{
			onHistoryClick();
		} else if (item.getItemId() == R.id.menu_item_tordevel)
		{
			onIqClick();
		}
		else if (item.getItemId() == android.R.id.home)
		{
			finish();
		} else
		{
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void onIqClick()
	{
		CommunityFragment fragment = selectTabOrCreate(CommunityFragment.class);
		if (fragment != null)
		{
			fragment.setSection(CommunitySection.SEARCH);
			// Selects the community tab and switches it to its search section and main channel.
			fragment.selectMainChannel(true);
		}
	}

	private void onHistoryClick()
	{
		// Each history click creates a new tab. No existing history tab is reused.
		createTab(new HistoryFragment());
	}

	@NonNull
	private CommunityFragment openCommunityFragment()
	{
		CommunityFragment fragment = new CommunityFragment();
		createTab(fragment);
		return fragment;
	}

	final void updateActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		// Both drawables are loaded before the null check, so they are loaded even when there is
		// no action bar.
		Drawable iconDrawable = getResources().getDrawable(R.drawable.action_bar_icon);
		Drawable logoDrawable = getResources().getDrawable(R.drawable.action_bar_logo_tordevel);

		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(iconDrawable);
			actionBar.setLogo(logoDrawable);
		}
	}

	private void showAppUpdateDialog(boolean isRequired)
	{
		String tag = "update_dialog";
		// The tag lookup stops a repeated update intent from stacking a second dialog on one
		// already showing.
		if (getFragmentManager().findFragmentByTag(tag) == null)
		{
			AppUpdateFragment fragment = new AppUpdateFragment();
			fragment.setRequired(isRequired);
			fragment.show(getFragmentManager(), tag);
		}
	}

	@Bind(name = "main_activity_tab_bar") @Optional @Nullable
	private TabBarView mTabBarView;

	@Nullable
	public TabBarView getTabBarView()
	{
		return mTabBarView;
	}

	public static class AppUpdateFragment
			extends DialogFragment
	{

		/**
		 * Set by setRequired before show and carried through onSaveInstanceState, so a dialog
		 * recreated by the system keeps its mode.
		 */
		private boolean mIsRequired;

		public void setRequired(boolean isRequired)
		{
			mIsRequired = isRequired;
		}

		@Override
		public void onSaveInstanceState(Bundle outState)
		{
			super.onSaveInstanceState(outState);
			outState.putBoolean("isRequired", mIsRequired);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			if (savedInstanceState != null)
			{
				// A recreated fragment is not passed through setRequired again, so the saved flag
				// is restored here. The current value is the default when the key is absent.
				mIsRequired = savedInstanceState.getBoolean("isRequired", mIsRequired);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setTitle("Update available");

			if (mIsRequired)
			{
				// A required update cannot be dismissed by back or outside taps. The only way out
				// is the OK button, which leaves for the store.
				setCancelable(false);
				builder.setMessage(R.string.app_update_mandatory)
						.setPositiveButton(R.string.ok, (dialog, which) -> finishAndOpenAppStore());
			} else
			{
				builder.setMessage(R.string.app_update_available)
						.setPositiveButton(R.string.update, (dialog, which) -> finishAndOpenAppStore())
						.setNegativeButton(R.string.no_thanks, (dialog, which) ->
						{
						});
			}
			return builder.create();
		}

		private void finishAndOpenAppStore()
		{
			// The activity is finished first, and the store intent is then started from this
			// fragment, so the app closes as the store opens.
			getActivity().finish();
			Intent intent = AppStoreUtils.openAppStoreIntent(getActivity());
			startActivity(intent);
		}
	}
}
