/*
 * Hosts the app's main screen: one fragment container whose content is swapped between the
 * community, wallet, news and history screens, plus menus, support email, store links and an
 * app-update dialog. Other components build launch intents with the static factories, and
 * handleIntent decodes those same extras on both first launch and onNewIntent. The decoded work is
 * handed to runOnResume, which then pushes or reuses fragments through pushFragment and
 * pushCommunityFragment. Back-stack changes and onResume both refresh the action bar, and setting
 * the layout starts a cycling background on the fragment container.
 */
package org.tordevel.iqkit.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.nextfaze.cheeseknife.InjectView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.model.ParcelableIqSong;
import org.tordevel.iqkit.ui.camera.ScanResult;
import org.tordevel.iqkit.ui.community.CommunityFragment;
import org.tordevel.iqkit.ui.community.CommunitySection;
import org.tordevel.iqkit.ui.coupons.CouponListFragment;
import org.tordevel.iqkit.ui.drawable.CyclicTransitionDrawable;
import org.tordevel.iqkit.ui.history.HistoryFragment;
import org.tordevel.iqkit.ui.news.NewsListFragment;
import org.tordevel.iqkit.ui.web.WebActivity;
import org.tordevel.iqkit.util.AppStoreUtils;
import org.tordevel.iqkit.util.PackageUtils;
import org.parceler.Parcels;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivity extends BaseActivity {

	private static final Logger log = LoggerFactory.getLogger(MainActivity.class);

    /**
     * Combining LEFT with START covers layouts with and without RTL-aware gravity.
     */
    private static final int NAV_DRAWER_GRAVITY = Gravity.LEFT | Gravity.START;

    private static final int FRAGMENT_CONTAINER_ID = R.id.fragment;

    /**
     * These keys must match between the static factories that write them and handleIntent that
     * reads them.
     */
    private static final String EXTRA_SEARCH_QUERY = "searchQuery";
    private static final String EXTRA_SEARCH_IMAGE_URI = "searchImageUri";
    private static final String EXTRA_SEARCH_MUSIC_QUERY = "searchMusicQuery";
    private static final String EXTRA_SEARCH_BEACON = "searchBeacon";
    private static final String EXTRA_WALLET = "wallet";
    private static final String EXTRA_ADD_COUPON = "addCoupon";
    private static final String EXTRA_IQ_SONG = "iqSong";
    private static final String EXTRA_CHANNEL_ID = "channelId";
    private static final String EXTRA_CHANNEL_NAME = "channelName";
    private static final String EXTRA_SCAN_RESULTS = "scanResults";
    private static final String EXTRA_APP_UPDATE = "appUpdate";

    private static final String SUPPORT_EMAIL = "support@app.example";

    private static final Uri LEGAL_URI = Uri.parse("http://info.example/app/legal.php");
    private static final Uri ABOUT_URI = Uri.parse("http://info.example/app/about.php");

    private static final String AMAZON_INSTALLER_NAME = "com.amazon.venezia";

    @Inject
    ChannelStoreSet mChannelStoreSet;
    @InjectView
    public FrameLayout mFragment;

    /**
     * Launches the screen with no extras, so handleIntent falls through to the action checks and,
     * with no action set, does nothing.
     */
    @NonNull
    public static void start(@NonNull Context context) {

        if (context == null) {
            throw new NullPointerException("context");
        }

        context.startActivity(new Intent(context, MainActivity.class));

    }

    /**
     * Carries both the wallet flag and the coupon id, because handleIntent only looks at the
     * coupon id inside the wallet branch.
     */
    @NonNull
    public static Intent getAddCouponIntent(@NonNull Context context, int couponId) {

        if (context == null) {
            throw new NullPointerException("context");
        }

        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_WALLET, true)
                .putExtra(EXTRA_ADD_COUPON, couponId);

    }

    @NonNull
    public static Intent getScanResultIntent(@NonNull Context context, @NonNull List<ScanResult> scanResults) {

        if (context == null) {
            throw new NullPointerException("context");
        }

        if (scanResults == null) {
            throw new NullPointerException("scanResults");
        }

        // Copies the results into a new ArrayList, whatever List implementation the caller passed,
        // so handleIntent can read the extra back with getParcelableArrayListExtra.
        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SCAN_RESULTS, new ArrayList<Parcelable>(scanResults));

    }

    @NonNull
    public static Intent getSearchIntent(@NonNull Context context, @NonNull Uri imageUri) {

        if (context == null) {
            throw new NullPointerException("context");
        }

        if (imageUri == null) {
            throw new NullPointerException("imageUri");
        }

        // Stored as a Parcelable so handleIntent can read it back with getParcelableExtra.
        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SEARCH_IMAGE_URI, (Parcelable) imageUri);

    }

    /**
     * A null query is still put as an extra, but handleIntent treats a null query as absent and
     * moves on to its other branches.
     */
    @NonNull
    public static Intent getSearchIntent(@NonNull Context context, @Nullable String searchQuery) {

        if (context == null) {
            throw new NullPointerException("context");
        }

        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SEARCH_QUERY, searchQuery);

    }

    @NonNull
    public static Intent getAppUpdateIntent(@NonNull Context context, boolean isRequired) {

        if (context == null) {
            throw new NullPointerException("context");
        }
        
        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_APP_UPDATE, isRequired);

    }

    /**
     * The channel name is only used when no channel id is present, and the channel is only applied
     * if a search query is also present.
     */
    @NonNull
    public static Intent getChannelNameSearchIntent(@NonNull Context context, @Nullable String searchQuery, @NonNull String channelName) {

        if (context == null) {
            throw new NullPointerException("context");
        }

        if (channelName == null) {
            throw new NullPointerException("channelName");
        }

        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SEARCH_QUERY, searchQuery)
                .putExtra(EXTRA_CHANNEL_NAME, channelName);

    }

    @NonNull
    public static Intent getChannelIdSearchIntent(@NonNull Context context, @Nullable String searchQuery, @NonNull String channelId) {

        if (context == null) {
            throw new NullPointerException("context");
        }

        if (channelId == null) {
            throw new NullPointerException("channelId");
        }

        log.debug("channel search intent: " + searchQuery + ", channel id: " + channelId);

        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SEARCH_QUERY, searchQuery)
                .putExtra(EXTRA_CHANNEL_ID, channelId);

    }

    @NonNull
    public static Intent getMusicPayloadIntent(@NonNull Context context, @NonNull ParcelableIqSong iqSong) {

        if (context == null) {
            throw new NullPointerException("context");
        }

        if (iqSong == null) {
            throw new NullPointerException("iqSong");
        }

        // Parceler wraps the song into a Parcelable, and handleIntent unwraps it with
        // Parcels.unwrap.
        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_IQ_SONG, Parcels.wrap(iqSong));

    }

    @NonNull
    public static Intent getMusicSearchIntent(@NonNull Context context, @Nullable String searchQuery) {

        if (context == null) {
            throw new NullPointerException("context");
        }

        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SEARCH_MUSIC_QUERY, searchQuery);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ExtendedFragmentManager fragmentManager = getExtendedFragmentManager();
        // Every back-stack change can swap the top fragment, so the action bar is refreshed to
        // match.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateActionBar();
            }
        });

        setContentView(R.layout.main_activity);

        // On recreation the fragment manager restores the previous fragments itself, and skipping
        // this block stops the launch intent from being replayed after, for example, a rotation.
        if (savedInstanceState == null) {
            setFragment(new CommunityFragment());
            handleIntent(getIntent());
        }

    }

    /**
     * The platform calls this after setContentView, so the background animation starts once the
     * layout has been set.
     */
    @Override
    public void onContentChanged() {

        super.onContentChanged();

        startBackgroundAnimation();

    }

    /**
     * True only for a landscape screen smaller than the large size class; a large tablet in
     * landscape gives false.
     */
    private boolean isLandscapePhone() {
        final Configuration configuration = getResources().getConfiguration();
        final boolean tabletSize = getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !tabletSize;
    }

    /**
     * setIntent makes later getIntent calls return this intent rather than the one the activity
     * was first launched with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Reads every extra up front and picks exactly one action in a fixed priority order: channel
     * search, plain search, wallet, music search, image search, scan results, app update, then
     * VIEW or SEND. For example, an intent with both a search query and the wallet flag only runs
     * the search.
     */
    private void handleIntent(@NonNull final Intent intent) {

        if (intent == null) {
            throw new NullPointerException("intent");
        }

        final String searchQuery = intent.getStringExtra(EXTRA_SEARCH_QUERY);
        final String channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME);
        final String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
        final String musicQuery = intent.getStringExtra(EXTRA_SEARCH_MUSIC_QUERY);
        final ParcelableIqSong iqSong = (ParcelableIqSong) Parcels.unwrap(intent.getParcelableExtra(EXTRA_IQ_SONG));
        final Uri imageUri = intent.getParcelableExtra(EXTRA_SEARCH_IMAGE_URI);
        final List<ScanResult> scanResults = intent.getParcelableArrayListExtra(EXTRA_SCAN_RESULTS);
        final boolean wallet = intent.getBooleanExtra(EXTRA_WALLET, false);
        final int couponId = intent.getIntExtra(EXTRA_ADD_COUPON, -1);
        final boolean updateRequired = intent.getBooleanExtra(EXTRA_APP_UPDATE, false);

        // The fragment work is deferred through runOnResume rather than done here, and the extras
        // are captured in final locals for the Runnable.
        runOnResume(new Runnable() {
            @Override
            public void run() {

                Channel channel = null;
                // A channel id takes precedence over a channel name. If the lookup finds no
                // channel, the query still runs as a plain search.
                if (channelId != null) {
                    channel = mChannelStoreSet.findChannelWithId(channelId);
                } else if (channelName != null){
                    channel = mChannelStoreSet.findChannelWithName(channelName);
                }

                if (searchQuery != null && channel != null) {
                    search(searchQuery, channel);
                } else if (searchQuery != null) {
                    search(searchQuery);
                } else if (wallet) {
                    // -1 is the default for a missing coupon id, so a coupon with id -1 could
                    // never be added.
                    if (couponId != -1) {
                        pushWalletFragment().addCoupon(couponId);
                    } else {
                        pushWalletFragment();
                    }
                } else if (musicQuery != null) {
                    pushCommunityFragment().searchMusic(musicQuery);
                } else if (imageUri != null) {
                    searchImage(imageUri);
                } else if (scanResults != null) {
                    scanResultSearch(scanResults);
                } else if (intent.hasExtra(EXTRA_APP_UPDATE)) {
                    showAppUpdateDialog(updateRequired);
                } else {
                    final String action = intent.getAction();
                    if (Intent.ACTION_VIEW.equals(action)) {
                        openUrlIntent(intent);
                    } else if (Intent.ACTION_SEND.equals(action)) {
                        openShareIntent(intent);
                    }
                }

            }
        });

    }

    private void scanResultSearch(@NonNull List<ScanResult> scanResults) {

        if (scanResults == null) {
            throw new NullPointerException("scanResults");
        }

        pushCommunityFragment().scanResultSearch(scanResults);

    }

    private void searchImage(@NonNull Uri imageUri) {

        if (imageUri == null) {
            throw new NullPointerException("imageUri");
        }

        pushCommunityFragment().searchImage(imageUri);

    }

    private void search(@NonNull String searchQuery) {

        if (searchQuery == null) {
            throw new NullPointerException("searchQuery");
        }

        pushCommunityFragment().searchText(searchQuery);

    }

    private void search(@NonNull String searchQuery, @NonNull Channel channel) {

        if (searchQuery == null) {
            throw new NullPointerException("searchQuery");
        }

        if (channel == null) {
            throw new NullPointerException("channel");
        }

        // The channel is set before searchText so the search runs with that channel selected.
        CommunityFragment fragment = pushCommunityFragment();
        fragment.setChannel(channel);
        fragment.searchText(searchQuery);

    }

    private void openShareIntent(@NonNull Intent intent) {

        if (intent == null) {
            throw new NullPointerException("intent");
        }

        // Shared text is used verbatim as the search query; a share without text is ignored.
        final String term = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (term != null) {
            runSearchOnResume(term);
        }

    }

    private void openUrlIntent(@NonNull Intent intent) {

        if (intent == null) {
            throw new NullPointerException("intent");
        }

        // A VIEW intent's full data URI string becomes the search text.
        final String dataString = intent.getDataString();

        if (dataString != null) {
            runSearchOnResume(dataString);
        }

    }

    /**
     * Wraps the search in another runOnResume; when called from handleIntent, this Runnable is
     * scheduled from inside an already deferred Runnable.
     */
    private void runSearchOnResume(@NonNull final String dataString) {

        if (dataString == null) {
            throw new NullPointerException("dataString");
        }

        runOnResume(new Runnable() {
            @Override
            public void run() {
                search(dataString);
            }
        });

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateActionBar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.main, menu);

        return true;

    }

    /**
     * Returns true for every item, including unhandled ones, so no item falls through to the
     * superclass. The home/up button finishes this activity rather than popping the back stack.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        log.debug("menu item selected: {}", item);

        if (item.getItemId() == R.id.menu_item_search) {
            // nothing to do for the search item
        } else if (item.getItemId() == R.id.menu_item_history) {
            onHistoryClick();
        } else if (item.getItemId() == R.id.menu_item_tordevel) {
            onIqClick();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            log.warn("unhandled menu item: {}", item.getItemId());
        }

        return true;

    }

    /**
     * Called through the event bus from the community fragment. The progress is scaled to the
     * platform progress bar range of 0 to 10000, so 0.25 becomes 2500. The bar stays visible only
     * while progress is above zero.
     */
    @Subscribe
    public void onIqProgressChange(@NonNull CommunityFragment.ProgressChangeEvent event) {

        if (event == null) {
            throw new NullPointerException("event");
        }

        setSupportProgress((int) (event.getProgress() * 10000));
        setSupportProgressBarVisibility(event.getProgress() > 0);

    }

    private void onIqClick() {
        pushCommunityFragment().setSection(CommunitySection.SEARCH);
    }

    private void onWalletClick() {
        pushWalletFragment();
    }

    private void onNewsClick() {
        pushFragment(new NewsListFragment());
    }

    private void onAboutClick() {
        openAbout();
    }

    private void onLegalClick() {
        openLegal();
    }

    private void onHistoryClick() {
        pushFragment(new HistoryFragment());
    }

    private void onEmailSupportClick() {
        emailSupport();
    }

    private void onReportIssueClick() {
        emailSupport();
    }

    private void onRateAppClicked() {
        openRateScreen();
    }

    private void openAbout() {
        WebActivity.start(this, getString(R.string.about), ABOUT_URI);
    }

    private void openLegal() {
        WebActivity.start(this, getString(R.string.legal), LEGAL_URI);
    }

    /**
     * The chooser lets the user pick any app that handles the plain-text email intent, with the
     * device and version footer already in the body.
     */
    private void emailSupport() {
        ShareCompat.IntentBuilder.from(this)
                .setEmailTo(new String[] { SUPPORT_EMAIL })
                .setType("text/plain")
                .setSubject("Android Support")
                .setText(formatSupportEmailText(this))
                .startChooser();
    }

    /**
     * Picks the store by the package that installed the app: the one installer constant gets its
     * own store, and anything else, including no installer, goes to the default store.
     */
    private void openRateScreen() {

        final String installer = PackageUtils.getInstallerPackageName(this);

        if (AMAZON_INSTALLER_NAME.equals(installer)) {
            openAmazonStore();
        } else {
            openGooglePlayStore();
        }

    }

    private void openGooglePlayStore() {
        // Strips build-variant suffixes so debug and staging builds open the release listing; for
        // example, "a.b.debug" becomes "a.b". A failure to resolve the market scheme falls back to
        // the web page, and a failure there is not caught.
        final String appPackageName = getPackageName().replace(".debug", "").replace(".staging", "");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void openAmazonStore() {
        final String appPackageName = getPackageName().replace(".debug", "").replace(".staging", "");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + appPackageName)));
        }
    }

    @NonNull
    private static String formatVersion(@NonNull Context context) {

        if (context == null) {
            throw new NullPointerException("context");
        }

        // Fills the settings_version format with version name, version code and package name, in
        // that order.
        return context.getString(R.string.settings_version, PackageUtils.getVersionName(context), PackageUtils.getVersionCode(context), context.getPackageName());

    }

    @NonNull
    private static String formatSupportEmailText(@NonNull Context context) {

        if (context == null) {
            throw new NullPointerException("context");
        }

        // The leading blank lines leave room for the user to type above the footer. Locale.US
        // keeps the numbers in ASCII digits, giving, for example, "Android 8.0 (API 26)\nVersion:
        // 1.2 (34)".
        return String.format(Locale.US, "\n\n\n\n\nAndroid %s (API %s)\nVersion: %s (%s)",
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                PackageUtils.getVersionName(context),
                PackageUtils.getVersionCode(context));

    }

    @NonNull
    private CommunityFragment pushCommunityFragment() {
        return pushCommunityFragment(false);
    }

    @Nullable
    private CommunityFragment getCommunityFragmentOnTop() {
        final Fragment topFragment = getExtendedFragmentManager().findFragmentById(FRAGMENT_CONTAINER_ID);
        if (topFragment instanceof CommunityFragment) {
            return (CommunityFragment) topFragment;
        }
        return null;
    }

    /**
     * Without forcePush, a CommunityFragment already in the container is reused, so repeated
     * searches do not stack duplicate screens. With forcePush, or when another fragment is on top,
     * a new one is pushed onto the back stack.
     */
    @NonNull
    private CommunityFragment pushCommunityFragment(boolean forcePush) {
        CommunityFragment communityFragment = null;
        if (!forcePush) {
            communityFragment = getCommunityFragmentOnTop();
        }
        if (communityFragment == null) {
            communityFragment = new CommunityFragment();
            pushFragment(communityFragment);
        }
        return communityFragment;
    }

    /**
     * Always pushes a new wallet screen, even when one is already on top.
     */
    private CouponListFragment pushWalletFragment() {
        CouponListFragment couponListFragment = new CouponListFragment();
        pushFragment(couponListFragment);
        return couponListFragment;
    }

    /**
     * Replaces the container without adding a back-stack entry, so this fragment is the root
     * screen that back navigation cannot go past.
     */
    private void setFragment(@NonNull Fragment fragment) {

        if (fragment == null) {
            throw new NullPointerException("fragment");
        }

        final ExtendedFragmentManager fragmentManager = getExtendedFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(FRAGMENT_CONTAINER_ID, fragment, ExtendedFragmentManager.defaultTag(fragment));
        transaction.commit();
        // Running the transaction immediately makes the fragment attached before this method
        // returns.
        fragmentManager.executePendingTransactions();

    }

    /**
     * Same replace as setFragment, but recorded on the back stack so Back returns to the previous
     * fragment. Because executePendingTransactions runs synchronously, callers such as search can
     * call methods on the returned fragment right away.
     */
    private void pushFragment(@NonNull Fragment fragment) {

        if (fragment == null) {
            throw new NullPointerException("fragment");
        }

        log.debug("Push Fragment {}", fragment);

        final ExtendedFragmentManager fragmentManager = getExtendedFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(FRAGMENT_CONTAINER_ID, fragment, ExtendedFragmentManager.defaultTag(fragment));
        transaction.addToBackStack(null);
        transaction.commit();
        fragmentManager.executePendingTransactions();

    }

    private void updateActionBar() {

        final ActionBar actionBar = getSupportActionBar();
        final Drawable iconDrawable = getResources().getDrawable(R.drawable.action_bar_icon);
        final Drawable logoDrawable = getResources().getDrawable(R.drawable.action_bar_logo_tordevel);

        // Up and home are enabled on every screen, and selecting home finishes this activity in
        // onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setIcon(iconDrawable);
        actionBar.setLogo(logoDrawable);

    }
	
	/**
	 * Uses the platform fragment manager, not the support one, and the tag lookup keeps a second
	 * update intent from stacking another dialog.
	 */
	private void showAppUpdateDialog(boolean isRequired) {
		
		final String tag = "update_dialog";
		if (getFragmentManager().findFragmentByTag(tag) == null) {
		    final AppUpdateFragment dialog = new AppUpdateFragment();
		    dialog.setRequired(isRequired);
		    dialog.show(getFragmentManager(), tag);
		}
		
	}
	
    /**
     * A static class so the platform can recreate it without a MainActivity instance. Callers must
     * set the required flag before show.
     */
    public static class AppUpdateFragment extends DialogFragment {

    	private boolean mIsRequired;

    	public void setRequired(boolean isRequired) {
			this.mIsRequired = isRequired;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// The flag is saved because a recreated fragment comes back through its no-arg
			// constructor and would otherwise lose the setter's value.
			outState.putBoolean("isRequired", mIsRequired);
		}

		@Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (savedInstanceState != null) {
				// The current value is the default, so a bundle without the key keeps what
				// setRequired gave.
				mIsRequired = savedInstanceState.getBoolean("isRequired", mIsRequired);
			}

            // Use the Builder class for convenient dialog construction
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle("Update available");

            if (mIsRequired) {
                // A required update cannot be dismissed by Back or by tapping outside the dialog,
                // and OK is its only button.
                setCancelable(false);
                builder.setMessage(R.string.app_update_mandatory)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            	finishAndOpenAppStore();
                            }
                        });
            } else {
                builder.setMessage(R.string.app_update_available)
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            	finishAndOpenAppStore();
                            }
                        })
                        .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
            }

            // Create the AlertDialog object and return it
            return builder.create();
            
        }
        
        /**
         * Finishes the host activity first, then asks AppStoreUtils for a store intent and starts
         * it.
         */
        private void finishAndOpenAppStore() {            	
        	final Activity activity = getActivity();
        	activity.finish();        				        			
        	final Intent intent = AppStoreUtils.openAppStoreIntent(getActivity());
        	startActivity(intent);
        }
        
    }

    /**
     * Builds a new drawable that cycles through the five wallpapers each time the content changes.
     * It relies on mFragment already being bound when onContentChanged runs.
     */
    private void startBackgroundAnimation() {
        final Resources res = getResources();
        final CyclicTransitionDrawable background = new CyclicTransitionDrawable(new Drawable[] {
                res.getDrawable(R.drawable.wallpaper1),
                res.getDrawable(R.drawable.wallpaper2),
                res.getDrawable(R.drawable.wallpaper3),
                res.getDrawable(R.drawable.wallpaper4),
                res.getDrawable(R.drawable.wallpaper5),
        });

        mFragment.setBackgroundDrawable(background);
        background.startTransition(10000, 0);
    }

}
