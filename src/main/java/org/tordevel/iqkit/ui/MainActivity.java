/*
 * Routes incoming intents into tabs of the app's main screen. Static helpers build intents that
 * each carry one kind of request in extras. handleIntent reads all of them and passes the work to
 * runOnResume, where it picks one action by a fixed priority and opens a CommunityFragment tab for
 * each search. The options menu opens the history tab or the community search section, progress
 * events on the @Subscribe method drive the action bar progress bar, and AppUpdateFragment shows
 * an optional or mandatory update prompt that can close the activity and open the app store.
 */
package org.tordevel.iqkit.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.nextfaze.cheeseknife.InjectView;
import com.nextfaze.cheeseknife.Optional;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.channels.ChannelStoreSet;
import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.camera.ScanResult;
import org.tordevel.iqkit.ui.community.CommunityFragment;
import org.tordevel.iqkit.ui.community.CommunitySection;
import org.tordevel.iqkit.ui.history.HistoryFragment;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.ui.news.NewsListFragment;
import org.tordevel.iqkit.ui.tab.TabActivity;
import org.tordevel.iqkit.ui.tab.TabFragment;
import org.tordevel.iqkit.ui.tab.bar.TabBarView;
import org.tordevel.iqkit.ui.web.WebActivity;
import org.tordevel.iqkit.util.AppStoreUtils;
import org.tordevel.iqkit.util.PackageUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainActivity extends TabActivity {

    private static final Logger log = LoggerFactory.getLogger(MainActivity.class);

    private static final int NAV_DRAWER_GRAVITY = Gravity.START;

    /**
     * Extra keys shared by the intent builders below and handleIntent; each key must be read under
     * the same name it was written with.
     */
    private static final String EXTRA_SEARCH_QUERY = "searchQuery";

    private static final String EXTRA_SEARCH_IMAGE_URI = "searchImageUri";

    private static final String EXTRA_CHANNEL_ID = "channelId";

    private static final String EXTRA_CHANNEL_NAME = "channelName";

    private static final String EXTRA_SCAN_RESULTS = "scanResults";

    /**
     * Holds a boolean, but handleIntent uses the key's mere presence to choose the update dialog,
     * so false still shows the optional prompt.
     */
    private static final String EXTRA_APP_UPDATE = "appUpdate";

    private static final String SUPPORT_EMAIL = "support@help.example";

    /**
     * Opened in WebActivity by openLegal, as ABOUT_URI is by openAbout.
     */
    private static final Uri LEGAL_URI = Uri.parse("http://info.example/app/legal.php");

    private static final Uri ABOUT_URI = Uri.parse("http://info.example/app/about.php");

    /**
     * Installer package name that openRateScreen compares against to choose which store to open.
     */
    private static final String AMAZON_INSTALLER_NAME = "com.amazon.venezia";

    @InjectView
    public FrameLayout mFragment;

    @InjectView(name = "main_activity_tab_bar")
    @Optional
    @Nullable
    private TabBarView mTabBarView;

    /**
     * Opens the main activity.
     *
     * @param context current context
     */
    @NonNull
    public static void start(@NonNull Context context) {
        if (context == null) throw new NullPointerException("context");

        // Carries no extras and no action, so handleIntent reaches the action check and does
        // nothing.
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @NonNull
    public static Intent getScanResultIntent(@NonNull Context context, @NonNull List<ScanResult> scanResults) {
        if (context == null) throw new NullPointerException("context");
        if (scanResults == null) throw new NullPointerException("scanResults");

        // Copies the caller's list, so later changes to that list do not reach the intent.
        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SCAN_RESULTS, new ArrayList<>(scanResults));
    }

    @NonNull
    public static Intent getSearchIntent(@NonNull Context context, @NonNull Uri imageUri) {
        if (context == null) throw new NullPointerException("context");
        if (imageUri == null) throw new NullPointerException("imageUri");

        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SEARCH_IMAGE_URI, imageUri);
    }

    /**
     * A null query is stored as a null extra, which handleIntent reads back as null, so it skips
     * the text search and tries the later cases.
     */
    @NonNull
    public static Intent getSearchIntent(@NonNull Context context, @Nullable String searchQuery) {
        if (context == null) throw new NullPointerException("context");

        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SEARCH_QUERY, searchQuery);
    }

    @NonNull
    public static Intent getAppUpdateIntent(@NonNull Context context, boolean required) {
        if (context == null) throw new NullPointerException("context");

        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_APP_UPDATE, required);
    }

    /**
     * If handleIntent finds no channel with this name, a non-null query still runs as a plain
     * search without a channel.
     */
    @NonNull
    public static Intent getChannelNameSearchIntent(@NonNull Context context, @Nullable String searchQuery, @NonNull String channelName) {
        if (context == null) throw new NullPointerException("context");
        if (channelName == null) throw new NullPointerException("channelName");

        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SEARCH_QUERY, searchQuery)
                .putExtra(EXTRA_CHANNEL_NAME, channelName);
    }

    /**
     * handleIntent looks up a channel id before a name, so an id extra wins if both are present.
     */
    @NonNull
    public static Intent getChannelIdSearchIntent(@NonNull Context context, @Nullable String searchQuery, @NonNull String channelId) {
        if (context == null) throw new NullPointerException("context");
        if (channelId == null) throw new NullPointerException("channelId");

        log.debug("channel search intent: " + searchQuery + ", channel id: " + channelId);

        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SEARCH_QUERY, searchQuery)
                .putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtendedFragmentManager fragmentManager = getExtendedFragmentManager();
        // Refreshes the action bar after every back stack change, so its up button, icon and logo
        // are set again whenever the tab stack changes.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                updateActionBar();
            }
        });

        setContentView(R.layout.main_activity);

        // Only a fresh start handles the launch intent. After recreation the saved state is
        // restored instead, so the search or dialog is not repeated.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    protected TabFragment onCreateDefaultNewTab() {
        return new CommunityFragment();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, because onNewIntent does not
        // replace it on its own.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Reads every extra up front, then chooses exactly one action in this order: a text search in
     * a channel, a plain text search, an image search, scan results, the update dialog, and last
     * the intent's own VIEW or SEND action. For example, an intent with both a query and an image
     * URI runs only the text search.
     */
    public void handleIntent(@NonNull Intent intent) {
        if (intent == null) throw new NullPointerException("intent");

        @Nullable final String searchQuery = intent.getStringExtra(EXTRA_SEARCH_QUERY);
        @Nullable final String channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME);
        @Nullable final String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
        @Nullable final Uri imageUri = intent.getParcelableExtra(EXTRA_SEARCH_IMAGE_URI);
        @Nullable final List<ScanResult> scanResults = intent.getParcelableArrayListExtra(EXTRA_SCAN_RESULTS);
        final boolean updateRequired = intent.getBooleanExtra(EXTRA_APP_UPDATE, false);

        // Looked up before the work is deferred, so the lambda captures the store set along with
        // the extras.
        ChannelStoreSet channelStoreSet = UIComponentFactory.getInstance(this).getChannelStoreSet();

        runOnResume(() -> {
            Channel channel = null;
            // If the lookup finds nothing, channel stays null and a query falls through to the
            // plain search branch.
            if (channelId != null) {
                channel = channelStoreSet.findChannelWithId(channelId);
            } else if (channelName != null) {
                channel = channelStoreSet.findChannelWithName(channelName);
            }
            if (searchQuery != null && channel != null) {
                search(searchQuery, channel);
            } else if (searchQuery != null) {
                search(searchQuery);
            } else if (imageUri != null) {
                searchImage(imageUri);
            } else if (scanResults != null) {
                scanResultSearch(scanResults);
            } else if (intent.hasExtra(EXTRA_APP_UPDATE)) {
                showAppUpdateDialog(updateRequired);
            } else {
                String action = intent.getAction();
                // VIEW searches the intent's data string and SEND searches its EXTRA_TEXT; any
                // other action is ignored.
                if (Intent.ACTION_VIEW.equals(action)) {
                    openUrlIntent(intent);
                } else if (Intent.ACTION_SEND.equals(action)) {
                    openShareIntent(intent);
                }
            }
        });

    }

    private void scanResultSearch(@NonNull List<ScanResult> scanResults) {
        if (scanResults == null) throw new NullPointerException("scanResults");

        openCommunityFragment().scanResultSearch(scanResults);
    }

    private void searchImage(@NonNull Uri imageUri) {
        if (imageUri == null) throw new NullPointerException("imageUri");

        openCommunityFragment().searchImage(imageUri);
    }

    private void search(@NonNull String searchQuery) {
        if (searchQuery == null) throw new NullPointerException("searchQuery");

        openCommunityFragment().searchText(searchQuery);
    }

    private void search(@NonNull String searchQuery, @NonNull Channel channel) {
        if (searchQuery == null) throw new NullPointerException("searchQuery");
        if (channel == null) throw new NullPointerException("channel");

        log.debug("HERE, search: {}, channel: {}", searchQuery, channel);

        CommunityFragment fragment = openCommunityFragment();
        // Sets the channel on the new tab first, then starts the text search on that same
        // fragment.
        fragment.setChannel(channel);
        fragment.searchText(searchQuery);
    }

    private void openShareIntent(@NonNull Intent intent) {
        if (intent == null) throw new NullPointerException("intent");

        @Nullable String term = intent.getStringExtra(Intent.EXTRA_TEXT);

        // A share with no text extra does nothing.
        if (term != null) {
            runSearchOnResume(term);
        }
    }

    private void openUrlIntent(@NonNull Intent intent) {
        if (intent == null) throw new NullPointerException("intent");

        @Nullable String dataString = intent.getDataString();

        // A VIEW intent without data does nothing; otherwise the whole URI string is searched as
        // text, so an opened link becomes the query.
        if (dataString != null) {
            runSearchOnResume(dataString);
        }
    }

    private void runSearchOnResume(@NonNull String dataString) {
        if (dataString == null) throw new NullPointerException("dataString");

        // Called from inside the runOnResume lambda in handleIntent, so the search goes through
        // runOnResume a second time.
        runOnResume(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.search(dataString);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has called setContentView, and hands TabActivity the tab bar or null
        // when the layout lacks it.
        setTabBarView(mTabBarView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set again on every resume as well as on every back stack change.
        updateActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.main, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        log.debug("menu item selected: {}", item);

        // Selecting the search item does nothing here.
        if (item.getItemId() == R.id.menu_item_search) {
            //noop
        } else if (item.getItemId() == R.id.menu_item_history) {
            onHistoryClick();
        } else if (item.getItemId() == R.id.menu_item_tordevel) {
            onIqClick();
        } else if(item.getItemId() == android.R.id.home) {
            finish();
        } else {
            log.warn("unhandled menu item: {}", item.getItemId());
        }

        // Returns true for every item, including unhandled ones, so each selection counts as
        // consumed.
        return true;
    }

    @Subscribe
    public void onIqProgressChange(@NonNull CommunityFragment.ProgressChangeEvent event) {
        if (event == null) throw new NullPointerException("event");

        // 10000 is the full scale of the support progress bar, so a progress of 0.25 becomes 2500.
        // The bar shows only while progress is above zero.
        setSupportProgress((int) (10000 * event.getProgress()));
        setSupportProgressBarVisibility(event.getProgress() > 0);
    }

    private void onIqClick() {
        CommunityFragment communityFragment = openCommunityFragment();
        // Opens a new community tab each time and switches it to the search section.
        communityFragment.setSection(CommunitySection.SEARCH);
    }

    private void onNewsClick() {
        createTab(new NewsListFragment());
    }

    private void onAboutClick() {
        openAbout();
    }

    private void onLegalClick() {
        openLegal();
    }

    private void onHistoryClick() {
        createTab(new HistoryFragment());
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
     * Opens a chooser for a plain-text email to SUPPORT_EMAIL, prefilled with the device and app
     * version text built by formatSupportEmailText.
     */
    private void emailSupport() {
        ShareCompat.IntentBuilder.from(this)
                .setEmailTo(new String[] {SUPPORT_EMAIL})
                .setType("text/plain")
                .setSubject("Android Support")
                .setText(formatSupportEmailText(this))
                .startChooser();
    }

    private void openRateScreen() {
        // Chooses the store by installer: AMAZON_INSTALLER_NAME opens that store, and any other
        // installer, including a null one, opens the Play Store. Calling equals on the constant
        // keeps a null name from throwing.
        String installerPackageName = PackageUtils.getInstallerPackageName(this);

        if (AMAZON_INSTALLER_NAME.equals(installerPackageName)) {
            openAmazonStore();
        } else {
            openGooglePlayStore();
        }
    }

    private void openGooglePlayStore() {
        String appPackageName = getPackageName();

        //Otherwise opens the debug version of our app, not the "release" one
        appPackageName = appPackageName.replace(".debug", "").replace(".staging", "");

        try {
            // Tries the store app's market link first and falls back to the web page when no
            // activity can handle it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void openAmazonStore() {
        String appPackageName = getPackageName();

        //Otherwise opens the debug version of our app, not the "release" one
        appPackageName = appPackageName.replace(".debug", "").replace(".staging", "");

        try {
            // The same fallback as in openGooglePlayStore: the app scheme first, the web page when
            // no activity handles it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + appPackageName)));
        }
    }

    @NonNull
    private static String formatVersion(@NonNull Context context) {
        if (context == null) throw new NullPointerException("context");

        return context.getString(
                R.string.settings_version,
                PackageUtils.getVersionName(context),
                PackageUtils.getVersionCode(context),
                context.getPackageName()
        );
    }

    @NonNull
    private static String formatSupportEmailText(@NonNull Context context) {
        if (context == null) throw new NullPointerException("context");

        return String.format(Locale.US,
                "\n\n\n\n\nAndroid %s (API %s)\nVersion: %s (%s)",
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                PackageUtils.getVersionName(context),
                PackageUtils.getVersionCode(context));
    }

    /**
     * Always creates a new CommunityFragment and opens it as a new tab, so every search or menu
     * action gets its own tab instead of reusing an existing one. Callers drive the returned
     * instance.
     */
    @NonNull
    private CommunityFragment openCommunityFragment() {
        CommunityFragment fragment = new CommunityFragment();
        createTab(fragment);
        return fragment;
    }

    private CommunityFragment openCommunityFragment(boolean exitWithBack) {

        return openCommunityFragment();

    }

    private void showBoardingFragment() {

    }

    /**
     * Turns on the up button and sets the icon and logo drawables; onResume and the back stack
     * listener both call this.
     */
    private void updateActionBar() {
        ActionBar actionBar = getSupportActionBar();
        Drawable icon = getResources().getDrawable(R.drawable.action_bar_icon);
        Drawable logo = getResources().getDrawable(R.drawable.action_bar_logo_tordevel);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(icon);
        actionBar.setLogo(logo);
    }

    private void showAppUpdateDialog(boolean updateRequired) {
        String tag = "update_dialog";
        // The tag ties the dialog to the framework fragment manager, which restores it after
        // recreation, so this lookup also sees a restored dialog.
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) { //prevents showing the dialog twice
            AppUpdateFragment dialogFragment = new AppUpdateFragment();
            dialogFragment.setRequired(updateRequired);
            dialogFragment.show(getFragmentManager(), tag);
        }
    }

    @Nullable
    public TabBarView getTabBarView() {

        return mTabBarView;
    }


    /**
     * Dialog prompting an update. When the update is required, the dialog has no cancel path and
     * its only button closes the activity and opens the store.
     */
    public static class AppUpdateFragment extends DialogFragment {

        private boolean mIsRequired;

        /**
         * Call this before show; onSaveInstanceState keeps the value across recreation.
         */
        public void setRequired(boolean isRequired) {
            mIsRequired = isRequired;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putBoolean("isRequired", mIsRequired);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // On recreation the framework creates the fragment with its no-arg constructor, so
            // without this read mIsRequired would fall back to false.
            if (savedInstanceState != null) {
                mIsRequired = savedInstanceState.getBoolean("isRequired", mIsRequired);
            }
            @SuppressWarnings("deprecation")
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle("Update available");

            if (mIsRequired) {
                // Stops back presses and outside taps from dismissing the mandatory dialog.
                setCancelable(false);
                builder.setMessage(R.string.app_update_mandatory)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishAndOpenAppStore();
                            }
                        });
            } else {
                builder.setMessage(R.string.app_update_available)
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishAndOpenAppStore();
                            }
                        })
                        .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                            // Empty handler; the alert dialog still dismisses itself when the
                            // button is pressed.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            return builder.create();
        }

        private void finishAndOpenAppStore() {
            // finish only requests closing, so getActivity below still returns the activity for
            // building the store intent.
            getActivity().finish(); //closes this activity
            Intent openPlayStoreIntent = AppStoreUtils.openAppStoreIntent(getActivity());
            startActivity(openPlayStoreIntent);
        }

    }

}
