/*
 * Runs a tab that combines a channel carousel, an embedded web view and a child fragment slot that
 * starts with a news list, and turns typed text, images and scan results into either a page load
 * or a call to a remote search service. Most navigation ends in changeUri: it first offers the URI
 * to the activity's URI handler, otherwise switches between the INIT and WEBVIEW modes, loads the
 * page, and then decides whether the news list is shown. The current section with its channel
 * store, the pending search query and the view mode are state shared by nearly every method.
 * Selecting a carousel channel leads to loadChannel, which saves the query in the background and
 * loads the channel's search URI. For the main channel the query also goes to the search service,
 * whose result loads its payload URI or falls back to a default search page. Methods marked
 * @Subscribe refresh the carousel when channels change, forward load progress, and open the camera
 * when a news header is clicked.
 */
package org.tordevel.iqkit.ui.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.common.base.Objects;
import com.nextfaze.cheeseknife.Bind;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.api.LogService;
import org.tordevel.iqkit.api.NotFoundResponseException;
import org.tordevel.iqkit.channels.ChannelStore;
import org.tordevel.iqkit.greendao.DaoSession;
import org.tordevel.iqkit.greendao.SearchQuery;
import org.tordevel.iqkit.greendao.SearchQueryDao;
import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.tordevel.iqkit.ui.app.BaseFragment;
import org.tordevel.iqkit.ui.ExtendedFragmentManager;
import org.tordevel.iqkit.ui.camera.ScanResult;
import org.tordevel.iqkit.ui.camera.ScannerActivity;
import org.tordevel.iqkit.ui.camera.ScannerResultHandler;
import org.tordevel.iqkit.ui.channels.ChannelsActivity;
import org.tordevel.iqkit.ui.news.NewsListAdapter;
import org.tordevel.iqkit.ui.news.NewsListFragment;
import org.tordevel.iqkit.ui.webkit.IqWebChromeClient;
import org.tordevel.iqkit.ui.webkit.IqWebView;
import org.tordevel.iqkit.ui.webkit.IqWebViewClient;
import org.tordevel.iqkit.ui.widget.CarouselView;
import org.tordevel.iqkit.util.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * setupWebView turns JavaScript on, and this annotation silences the lint warning for that call.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommunityFragment extends BaseFragment {

    private static final Logger log = LoggerFactory.getLogger(CommunityFragment.class);

    private static final String KEY_CONTROLLERS_STATE = "controllersState";

    /**
     * Bundle key under which onSaveInstanceState writes the section's toString value.
     */
    private static final String KEY_SELECTED_SECTION = "appSegment";
    /**
     * Only the presence of this preference counts, not its value, so the carousel hints appear
     * after the first shown search result and never again.
     */
    private static final String PREF_PERFORMED_SEARCH = "prefPerformedSearch";

    /**
     * Fallback page used by loadDefaultSearch when the search service returns no payload URI; the
     * query goes in a keyword parameter.
     */
    private static final Uri DEFAULT_IQ_SEARCH_URI = Uri.parse("http://search-service.example/search/index.php");

    /**
     * Bound views. Methods callable outside the view lifecycle check mCarouselView, mWebView and
     * mSubFragment for null before using them.
     */
    @Bind CarouselView mCarouselView;
    @Bind IqWebView mWebView;
    @Bind ProgressBar mProgressBar;
    @Bind View mSubFragment;
    @Bind View mCarouselViewHints;
    @Bind View mCarouselViewHintsCloseButton;
    @Bind CommunityButtonView mCommunityButtonView;
    /**
     * mVideoView and mContentView are passed to the chrome client set up in setupWebView, which
     * also gets the fullscreen toggle callback.
     */
    @Bind ViewGroup mVideoView;
    @Bind ViewGroup mContentView;

    private MenuItem mSearchMenuItem;
    private SearchView mSearchView;

    /**
     * Starts as SEARCH; setSection changes it together with mChannelStore, so the carousel always
     * lists the current section's channels.
     */
    @NonNull private CommunitySection mSection = CommunitySection.SEARCH;
    /**
     * Null means no search; otherwise it holds text or an image URI. Every keystroke in the search
     * view replaces it, so a later channel change reuses whatever was last typed.
     */
    @Nullable private CommunitySearch mSearchQuery;
    /**
     * Created in setupWebView; changeUri clears its history before each new load and when it
     * returns to INIT.
     */
    @NonNull private IqWebViewClient mWebViewClient;
    /**
     * Looked up by section key in onCreate, and again on each section change.
     */
    @NonNull private ChannelStore mChannelStore;

    /**
     * Set by the activity component injection in onCreate; they are null before that.
     */
    @Inject DaoSession mDaoSession;
    @Inject SearchService mSearchService;
    @Inject LogService mLogService;

    /**
     * Starts in INIT, so the first switch to WEBVIEW runs updateUi and shows the web view;
     * switchToViewMode ignores a request for the mode already set.
     */
    private ViewMode mViewMode = ViewMode.INIT;
    /**
     * Outlives the fragment's view, so onViewCreated creates a news list only when none exists and
     * otherwise reattaches the existing instance.
     */
    private Fragment mSubFragmentInstance;

    /**
     * Receives what the scanner activity returns through onActivityResult; a search result is
     * loaded the same way as one from the search service.
     */
    private ScannerResultHandler mScannerHandler = new ScannerResultHandler() {
        @Override
        public void onSearchResult(@Nullable SearchResult searchResult) {
            // loadSearchResult returns at once on null, so an empty scan changes nothing.
            loadSearchResult(searchResult);
        }

        @Override
        public void onError(Throwable throwable) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarLogoResource(R.drawable.action_bar_logo_tordevel);
        setHasOptionsMenu(true);
        ((BaseActivity) getActivity()).getActivityComponent().inject(this);
        setTabTitle("Community Tab");
        log.debug("onCreate");
        // Resolving the store here means it is ready before the view exists, so onViewCreated can
        // fill the carousel straight away.
        mChannelStore = getChannelStoreSet().getChannelStore(mSection.getKey());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the active channels on every resume, so the carousel matches the store after
        // the user comes back from another screen.
        updateCarouselChannels();
        // Restarts the spinning animation that onPause stopped, but only if the news list is still
        // the visible sub fragment.
        updateCommunityButtonVisibility();
    }

    @Subscribe
    public void onNewsListHeaderClick(NewsListAdapter.HeaderClickEvent event) {
        log.debug("header clicked: {}", this);
        // The event can reach every subscribed instance. Only the one that is resumed and on
        // screen acts, so a header click opens the camera once.
        if (isResumed() && isVisible())
            onMainButtonClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.community_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on the activity's window progress bar, which onProgressUpdate then feeds.
        getActivity().setProgressBarVisibility(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log.debug("view created");

        // Closing only hides the hints; the preference set in loadSearchResult keeps them from
        // coming back.
        mCarouselViewHintsCloseButton.setOnClickListener(v -> {
            mCarouselViewHints.setVisibility(View.GONE);
        });
        // A click resets the UI only when it lands on the main channel while it is already
        // selected; a change of selection loads the channel; a long click opens the channel editor
        // for the current section.
        mCarouselView.setOnChannelClickListener((carouselView, channel) -> {
            onChannelClick(channel);
        });
        mCarouselView.setOnChannelChangeListener((carouselView, channel) -> {
            onChannelChange(channel);
        });
        mCarouselView.setOnChannelLongClickListener((carouselView, channel) -> {
            onCarouselLongClick();
        });
        mCommunityButtonView.setOnClickListener(v -> {
            onMainButtonClick();
        });
        log.debug("community button view: {}", mCommunityButtonView);

        // Must run before any changeUri call, because changeUri uses mWebViewClient, which is
        // created here.
        setupWebView();
        updateCarouselChannels();

        // First view creation: force the SEARCH section and use a news list as the child fragment.
        if (mSubFragmentInstance == null) {
            setSection(CommunitySection.SEARCH);
            setSubFragment(new NewsListFragment());
        }
        // Runs every time the view is created, because a recreated view has an empty sub_fragment
        // container.
        showSubFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_search, menu);

        mSearchMenuItem = menu.findItem(R.id.menu_item_search);
        // The menu resource must declare the support SearchView as the action view, or this cast
        // fails.
        mSearchView = (SearchView) mSearchMenuItem.getActionView();

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false also leaves the submit to the SearchView's own default handling.
                searchText(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the field yields a search holding an empty string, not a null query.
                mSearchQuery = new CommunitySearch(newText);
                return false;
            }
        });
    }

    /**
     * Returns true when it handled back. Checks run in priority order: no selected channel, step
     * back in web history, leave a non-news sub fragment, return to the main channel, then leave
     * the web view. Example: main channel selected, WEBVIEW mode, no history: the first three
     * checks fail, and changeUri(null) switches to INIT and shows a fresh news list.
     */
    public boolean onBackPressed() {
        final Channel selectedChannel = mCarouselView.getSelectedChannel();

        // Nothing is selected yet, so back goes to the host.
        if (selectedChannel == null)
            return false;

        if (mViewMode == ViewMode.WEBVIEW && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        // Compares against GONE rather than VISIBLE, so an INVISIBLE sub fragment still counts as
        // shown and is swapped back to the news list.
        if (!(mSubFragmentInstance instanceof NewsListFragment) && mSubFragment.getVisibility() != View.GONE) {
            selectMainChannel();
            setSubFragment(new NewsListFragment());
            showSubFragment();
            return true;
        }

        // Reached only when the news list is the sub fragment or the sub fragment is gone.
        if (!selectedChannel.isMain()) {
            selectMainChannel();
            return true;
        }

        // On the main channel with a page shown and no web history, back closes the page.
        if (mViewMode == ViewMode.WEBVIEW) {
            changeUri(null);
            return true;
        }

        return false;
    }

    /**
     * Set which channel should be selected.
     *
     * @param channel channel to activate
     */
    public void setChannel(@NonNull Channel channel) {
        if (channel == null)
            throw new NullPointerException("channel");
        // The channel's app name picks the section; an unknown name leaves both section and
        // selection unchanged.
        CommunitySection section = CommunitySection.findByKey(channel.getAppName());
        if (section != null)
            setSection(section, channel);
    }

    public void showSubFragment() {
        // Nothing has been set yet, so the container and the camera button stay as they are.
        if (mSubFragmentInstance == null)
            return;

        log.debug("showing sub fragment: {}", mSubFragmentInstance);

        // replace drops whatever occupies the container. commitAllowingStateLoss lets callbacks
        // that arrive after state is saved, such as the async search results, still commit, at the
        // cost of the change being lost if state is restored.
        ExtendedFragmentManager fragmentManager = getChildExtendedFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.sub_fragment, mSubFragmentInstance, ExtendedFragmentManager.defaultTag(mSubFragmentInstance))
                .commitAllowingStateLoss();
        // Also refreshes the camera button through setSubFragmentVisibility.
        setSubFragmentVisibility(View.VISIBLE);
    }

    private void setupWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The app cache lives in the activity's cache directory, so this needs an attached
        // activity.
        webSettings.setAppCachePath(appCachePath());
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        mWebViewClient = new IqWebViewClient(getActivity());
        mWebViewClient.addListener(new IqWebViewClient.WebViewListener() {
            @Override
            public void onPageStarted(@NonNull WebView view, @NonNull String url) {
                if (view == null)
                    throw new NullPointerException("view");
                if (url == null)
                    throw new NullPointerException("url");
                // The bar is reset and shown when a page starts and hidden when it finishes; the
                // chrome client fills in the progress between.
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);

                if (mCarouselView != null) {
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setProgress(100);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // A URL the URI handler accepts is opened by that handler and not loaded in the
                // web view.
                return tryHandleUri(url);
            }
        });

        IqWebChromeClient iqWebChromeClient = new IqWebChromeClient(mContentView, mVideoView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            }
        };
        // Outside fullscreen the screen is held in portrait, either way up; during fullscreen any
        // orientation is allowed.
        iqWebChromeClient.setOnToggledFullscreen(
                fullscreen -> getActivity().setRequestedOrientation(
                        fullscreen ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
        );

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(iqWebChromeClient);
    }

    /**
     * A detached fragment counts as a landscape phone. Otherwise it is true only in landscape on
     * screens smaller than the large size class.
     */
    private boolean isLandscapePhone() {
        if (getActivity() == null)
            return true;
        Configuration config = getActivity().getResources().getConfiguration();
        boolean isLargeScreen = getActivity().getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE && !isLargeScreen;
    }

    @NonNull
    private String appCachePath() {
        return getActivity().getCacheDir().getAbsolutePath();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.debug("activity result: request: {}, result: {}", requestCode, resultCode);
        // The scanner activity's helper checks the request and result codes and, when they match,
        // reports to mScannerHandler.
        ScannerActivity.handleScannerResult(requestCode, resultCode, data, mScannerHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the animation from running while the tab is paused; onResume starts it again if
        // the button is shown.
        mCommunityButtonView.stopSpinningAnimation();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the enum's toString value under KEY_SELECTED_SECTION.
        outState.putString(KEY_SELECTED_SECTION, mSection.toString());
    }

    /**
     * The camera button shows and spins only while the news list is the visible sub fragment. In
     * every other state it is INVISIBLE, so it keeps its layout space.
     */
    private void updateCommunityButtonVisibility() {
        if (mSubFragment.getVisibility() == View.VISIBLE && mSubFragmentInstance instanceof NewsListFragment) {
            mCommunityButtonView.setVisibility(View.VISIBLE);
            mCommunityButtonView.startSpinningAnimation();
        } else {
            mCommunityButtonView.setVisibility(View.INVISIBLE);
            mCommunityButtonView.stopSpinningAnimation();
        }
    }

    /**
     * The URI handler starts whatever handles the URI. The result is true if it did, and false with
     * no activity or a null URI.
     */
    private boolean tryHandleUri(@Nullable Uri uri) {
        // Stays false when there is no activity or no URI, so callers go on to their own loading.
        boolean handled = false;
        if (getActivity() != null && uri != null) {
            handled = getUriHandler().handleUri(getActivity(), uri);
        }
        log.debug("try handle uri: {} handled: {}", uri, handled);
        return handled;
    }

    private boolean tryHandleUri(@Nullable String url) {
        // A null URL gives false without calling the handler. searchText passes raw query text
        // here, so plain words are offered to the handler too.
        return url != null && tryHandleUri(Uri.parse(url));
    }

    /**
     * Force app section
     *
     * @param section the new section
     */
    public void setSection(@NonNull CommunitySection section) {
        if (section == null)
            throw new NullPointerException("section");
        // A null channel keeps the current selection, unless the section changes and the carousel
        // gets a new channel list.
        setSection(section, null);
    }

    /**
     * Force section and select channel.
     *
     * @param section new section
     * @param newChannel new channel
     */
    public void setSection(@NonNull CommunitySection section, @Nullable Channel newChannel) {
        if (section == null)
            throw new NullPointerException("section");
        log.debug("section: {}, new channel: {}", section, newChannel);

        // Nothing to do when the section and selection already match. With a null newChannel this
        // happens only when the carousel has no selection.
        if (Objects.equal(section, mSection) && Objects.equal(mCarouselView.getSelectedChannel(), newChannel)) {
            return;
        }

        // Only a real section change reloads the store and replaces the carousel's channel list.
        if (section != mSection) {
            mSection = section;
            mChannelStore = getChannelStoreSet().getChannelStore(mSection.getKey());
            updateCarouselChannels();
        }

        // With a null channel the carousel keeps whatever selection it has after setChannels.
        if (newChannel != null) {
            mCarouselView.setSelectedChannel(newChannel);
            log.debug("set selected channel: {}", newChannel);
        }
    }

    @Nullable
    public Channel getSelectedChannel() {
        return mCarouselView != null ?
            mCarouselView.getSelectedChannel() : null;
    }

    private void updateCarouselChannels() {
        // The store is null before onCreate and the carousel before the view is bound;
        // onViewCreated and onResume call this again later.
        if (mCarouselView == null || mChannelStore == null)
            return;
        mCarouselView.setChannels(mChannelStore.getActiveChannels());
    }

    @Subscribe
    public void onChannelsChanged(@NonNull ChannelStore.ChangeEvent event) {
        if (event == null)
            throw new NullPointerException("event");
        updateCarouselChannels();
    }

    private void onCarouselLongClick() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Opens the channel editor for the current section; ignored while detached.
            ChannelsActivity.start(activity, mSection);
        }
    }

    private void onChannelClick(@NonNull Channel channel) {
        if (channel == null)
            throw new NullPointerException("channel");
        // Any other click is left to the change listener, which loads the channel.
        if (channel.isMain() && channel.equals(getSelectedChannel())) {
            log.debug("resetting ui");
            // The query is dropped first, so changeUri(null) goes to INIT and, with the main
            // channel selected, shows a fresh news list. selectMainChannel then scrolls it to the
            // top.
            mSearchQuery = null;
            changeUri(null);
            selectMainChannel();
            mSearchView.clearFocus();
        }
    }

    private void onChannelChange(@NonNull Channel channel) {
        if (channel == null)
            throw new NullPointerException("channel");
        log.debug("channel change: {}", channel);
        loadChannel(channel);
    }

    public boolean carouselHasChannel(@NonNull Channel channel) {
        if (channel == null)
            throw new NullPointerException("channel");
        // False while the view is unbound, even for a channel the store holds.
        return mCarouselView != null && mCarouselView.getChannels().contains(channel);
    }

    @Subscribe public void onProgressUpdate(ProgressChangeEvent progress) {
        // Scales the reported fraction by 100 and rounds; for example 0.456 becomes 46. Ignored
        // while detached.
        int val = Math.round(progress.getProgress() * 100);
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.setProgress(val);
    }

    public void loadDefaultSearch(@Nullable String searchQuery) {
        // The query is added as a keyword parameter; for example "red shoes" becomes
        // keyword=red%20shoes.
        changeUri(DEFAULT_IQ_SEARCH_URI.buildUpon()
                .appendQueryParameter("keyword", searchQuery)
                .build());
    }

    public void selectMainChannel() {
        selectMainChannel(false);
    }

    public void selectMainChannel(boolean fromMenu) {
        // A page shown in the web view is closed, which switches to INIT through changeUri.
        mCarouselView.selectMainChannel();

        if (mViewMode == ViewMode.WEBVIEW)
            changeUri(null);

        // An existing news list is only scrolled to the top. Any other child fragment is replaced
        // only when the call comes from the menu.
        if (mSubFragmentInstance instanceof NewsListFragment) {
            NewsListFragment fragment = (NewsListFragment) mSubFragmentInstance;
            fragment.scrollToTop();
        } else if (fromMenu) {
            setSubFragment(new NewsListFragment());
            showSubFragment();
        }
    }

    public void scanResultSearch(@NonNull ScanResult scanResult) {
        if (scanResult == null)
            throw new NullPointerException("scanResult");
        log.debug("Loading scan result {}", scanResult);
        // A scan that forms a URI is opened directly. Otherwise INIT is forced first and the
        // scanned text is searched like typed text.
        Uri uri = scanResult.asUri();
        if (uri != null)
            changeUri(uri);
        else {
            switchToViewMode(ViewMode.INIT);
            searchText(scanResult.asString());
        }
    }

    public void scanResultSearch(@NonNull List<ScanResult> scanResults) {
        if (scanResults == null)
            throw new NullPointerException("scanResults");
        // Only the first of several results is used; an empty list is ignored.
        if (!scanResults.isEmpty())
            scanResultSearch(scanResults.get(0));
    }

    protected void switchToViewMode(@NonNull ViewMode mode) {
        if (mode == null)
            throw new NullPointerException("mode");
        if (mode == mViewMode)
            return;
        mViewMode = mode;
        // Called only on a real change, so updateUi runs once per switch.
        updateUi();
    }

    public void searchImage(@NonNull Uri imageUri) {
        if (imageUri == null)
            throw new NullPointerException("imageUri");
        log.debug("image uri: {}", imageUri);
        // Forces the SEARCH section and main channel, so loadChannel reaches onLoadChannelMain,
        // which takes the image path because the query holds a URI.
        setSection(CommunitySection.SEARCH);
        selectMainChannel();
        mSearchQuery = new CommunitySearch(imageUri);
        loadChannel();
    }

    public void searchText(@NonNull String query) {
        if (query == null)
            throw new NullPointerException("query");
        log.debug("search text: {}", query);

        if (query == null)
            return;
        // Text the URI handler accepts is used up here and does not become the pending query.
        if (tryHandleUri(query))
            return;

        mSearchQuery = new CommunitySearch(query);
        String searchAsUrl = prependProtocolToUrl(query);

        if (shouldLoadAsUrl(searchAsUrl)) {
            changeUri(Uri.parse(searchAsUrl));
        } else {
            // Does nothing when the carousel has no selected channel.
            loadChannel();
        }
    }

    private void updateUi() {
        log.trace("update ui: {}", mViewMode);
        // INIT hides the web view with INVISIBLE, so it keeps its layout space; WEBVIEW shows it.
        switch (mViewMode) {
            case INIT:
                setWebViewVisibility(View.INVISIBLE);
                break;

            case WEBVIEW:
                setWebViewVisibility(View.VISIBLE);
                break;
        }
    }

    private void loadChannel() {
        Channel channel = getSelectedChannel();
        if (channel != null)
            loadChannel(channel);
    }

    private void loadChannel(@NonNull Channel channel) {
        if (channel == null)
            throw new NullPointerException("channel");
        log.debug("load channel: {}", channel);
        // The save runs in the background, so the channel starts loading without waiting for the
        // database.
        saveQuery(channel);
        loadChannelQuery(channel, mSearchQuery);
    }

    private void saveQuery(Channel channel) {
        // Only a search with non-null query text is stored.
        if (mSearchQuery != null && mSearchQuery.getQuery() != null) {
            // Holding the current search in a local means later keystrokes, which replace
            // mSearchQuery, do not change what the background task saves.
            final CommunitySearch search = mSearchQuery;
            new AsyncTask<Void, Void, Void>() {
                @Override protected Void doInBackground(Void... params) {
                    SearchQueryDao searchQueryDao = mDaoSession.getSearchQueryDao();
                    // A null first argument leaves the row id for the database to assign; the row
                    // keeps the channel id, the query text and the current time.
                    SearchQuery query = new SearchQuery(
                            null,
                            channel.getId(),
                            search.getQuery(),
                            DateTime.now().toDate()
                    );
                    searchQueryDao.insert(query);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * True if given query should be loaded as url.
     *
     * @param searchQuery query
     * @return true if query has URL-like format
     */
    private boolean shouldLoadAsUrl(String searchQuery) {
        // The whole string must match the URL pattern, not just part of it.
        return Patterns.WEB_URL.matcher(searchQuery).matches();
    }

    /**
     * Prepend protocol to the url if not present
     *
     * @param url url where to prepend
     * @return url with protocol prepended if not present
     */
    private String prependProtocolToUrl(@NonNull String url) {
        if (url == null)
            throw new NullPointerException("url");
        boolean tooShort = url.length() <= 8;
        if (tooShort
                || (!url.substring(0, 7).equalsIgnoreCase("http://")
                && !url.substring(0, 8).equalsIgnoreCase("https://")))
            url = "http://" + url;
        return url;
    }

    public void onMainButtonClick() {
        // Any camera on the device is enough to open the scanner.
        if (Camera.getNumberOfCameras() > 0)
            startCamera();
        else
            showNoCameraDialog();
    }

    public void loadSearchResult(@Nullable SearchResult searchResult) {
        log.debug("load search result: {}", searchResult);

        if (searchResult == null)
            return;

        // Hides the child fragment before loading; changeUri then keeps it hidden unless it ends
        // in INIT on the main channel.
        setSubFragmentVisibility(View.GONE);

        Uri uri = searchResult.getPayloadUri();
        String query = searchResult.getSearchbarTitle();
        log.debug("search bar title: {}", query);
        changeUri(uri);

        log.debug("search finished, checking if we should display hints");
        // Uses the activity's private preferences, so this needs an attached activity.
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // The flag is written before the hints are shown, so they appear at most once, and only
        // when the tab is on screen.
        if (isVisible() && !prefs.contains(PREF_PERFORMED_SEARCH)) {
            prefs.edit().putBoolean(PREF_PERFORMED_SEARCH, true).apply();
            mCarouselViewHints.setVisibility(View.VISIBLE);
        }

        // Reads the selected channel after the load, which is the channel the search bar and
        // search log refer to.
        onSearchFinished(searchResult, getSelectedChannel());
    }

    private void onSearchFinished(SearchResult result, Channel channel) {
        log.debug("search finished, result: {}", result);

        if (result == null)
            return;

        String searchbarTitle = result.getSearchbarTitle();

        // The search bar is updated only for a non-empty title; otherwise it keeps what the user
        // typed.
        if (!StringUtils.isNullOrEmpty(searchbarTitle)) {
            // Expands the search item and fills it with the title without submitting. Clearing
            // focus keeps the keyboard closed.
            MenuItemCompat.expandActionView(mSearchMenuItem);
            mSearchView.setQuery(searchbarTitle, false);
            mSearchView.setIconified(false);
            mSearchView.clearFocus();

            View searchText = mSearchView.findViewById(R.id.search_src_text);
            // Puts the cursor at the start, so a long title is shown from its beginning.
            if (searchText != null && searchText instanceof EditText)
                ((EditText) searchText).setSelection(0);

            if (channel != null && !channel.isMain()) {
                // searches on a non-main channel get their keyword recorded
                String keyword = CommunitySearch.getStringQuery(mSearchQuery);
                log.debug("logging search, keyword '{}' channel id '{}'", keyword, channel.getId());
                // The request goes out only when subscribed.
                mLogService.logSearch(keyword, channel.getId())
                        .subscribeOn(Schedulers.io())
                        .subscribe(ignored -> { }, throwable -> log.debug("log search error", throwable));
            }
        }
    }

    private void loadChannelQuery(@NonNull Channel channel, @Nullable CommunitySearch searchQuery) {
        if (channel == null)
            throw new NullPointerException("channel");
        log.debug("Loading query '{}' on {} channel (query pattern: '{}')",
                searchQuery, channel, channel.getSearchQueryPattern());
        // For the main channel the service search starts first and runs asynchronously. The
        // channel's own search URI is still built and loaded after it, and the service result,
        // when it arrives, loads through loadSearchResult.
        if (channel.isMain())
            onLoadChannelMain();
        try {
            Uri searchUri = channel.buildSearchUri(CommunitySearch.getStringQuery(searchQuery));
            changeUri(searchUri);
        } catch (Exception e) {
            log.error("Error building search URI for channel {} with query '{}'", channel.getTitle(), searchQuery, e);
        }
    }

    /**
     * Called when the Main channel is about to be loaded.
     */
    public void onLoadChannelMain() {
        CommunitySearch searchQuery = getSearchQuery();
        String query = CommunitySearch.getStringQuery(searchQuery);
        log.debug("onLoadChannelMain: loading IQ query '{}'", searchQuery);
        // Four cases: with no search, the page is closed and the child fragment shown; an image
        // search goes to the image service; a search with no text closes the page; text goes to
        // the keyword service.
        if (searchQuery == null) {
            changeUri(null);
            setSubFragmentVisibility(View.VISIBLE);
        } else if (searchQuery.getUri() != null) {
            sendSearchRequest(searchQuery.getUri());
        } else if (query == null)
            changeUri(null);
        else
            sendSearchRequest(query);
    }

    private void handleSearchResult(@NonNull SearchResult searchResult, String searchQuery) {
        if (searchResult == null)
            throw new NullPointerException("searchResult");
        // A result that arrives after the fragment is paused is dropped.
        if (!isResumed())
            return;

        // Without a payload URI the query is opened on the default search page.
        if (searchResult != null && searchResult.getPayloadUri() != null) {
            loadSearchResult(searchResult);
        } else {
            loadDefaultSearch(searchQuery);
        }
    }

    private void sendSearchRequest(@NonNull String searchQuery) {
        if (searchQuery == null)
            throw new NullPointerException("searchQuery");
        // Work runs on an IO thread and results come back on the main thread; first() takes only
        // the first emitted result.
        mSearchService.searchByKeyword(searchQuery)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .first()
                .subscribe(
                        (searchResult) -> {
                            handleSearchResult(searchResult, searchQuery);
                        },
                        (throwable) -> {
                            log.debug("search request error: {}", throwable);
                            // A not-found error may carry a SearchResult body, which is handled
                            // like a normal result. Every other error is only logged.
                            if (throwable instanceof NotFoundResponseException) {
                                Object body = ((NotFoundResponseException) throwable).getBody();
                                log.debug("zomg body: {}", body);
                                if (body instanceof SearchResult)
                                    handleSearchResult((SearchResult) body, searchQuery);
                            }
                        }
                );
    }

    public void sendSearchRequest(@NonNull Uri imageUri) {
        if (imageUri == null)
            throw new NullPointerException("imageUri");
        log.debug("Loading image query: {}", imageUri);
        // The web view is hidden while the image is processed; a successful result shows it again
        // through changeUri.
        setWebViewVisibility(View.INVISIBLE);
        // The image is normalized first, and the normalized result is what gets searched.
        mSearchService.normalizeImage(imageUri).flatMap(mSearchService::searchByImage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .first()
                .subscribe(
                        searchResult -> {
                            if (!isResumed())
                                return;
                            // A result without a payload URI leaves the web view hidden and shows
                            // no dialog.
                            if (searchResult != null && searchResult.getPayloadUri() != null)
                                loadSearchResult(searchResult);
                        },
                        throwable -> {
                            if (!isResumed())
                                return;
                            // Any failure, including during normalization, offers a retry; OK
                            // reopens the camera.
                            showBadImageDialog();
                        }
                );
    }

    private void showNoCameraDialog() {
        buildDialog()
                .setMessage(R.string.error_message_no_camera)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void startCamera() {
        ScannerActivity.start(this);
    }

    private void showBadImageDialog() {
        buildDialog()
                .setMessage(R.string.error_message_poor_image_quality)
                .setPositiveButton(R.string.ok, (dialog, which) -> startCamera())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void setSubFragment(Fragment fragment) {
        // Only records the fragment and refreshes the camera button; showSubFragment must follow
        // to put it on screen.
        mSubFragmentInstance = fragment;
        updateCommunityButtonVisibility();
    }

    public void setWebViewVisibility(int visibility) {
        mWebView.setVisibility(visibility);
    }

    /**
     * Central navigation: a null URI closes the page and returns to INIT, and any other URI is
     * offered to the URI handler before the web view loads it.
     */
    public void changeUri(@Nullable Uri uri) {
        log.debug("changeUri: {}", uri);
        // The current URL is read before anything loads, so the check below compares against the
        // page still shown.
        String currentUrl = getWebViewUrl();
        String uriString = uri == null ? null : uri.toString();

        log.debug("current url: {}, webview: {}", currentUrl, mWebView);
        if (!tryHandleUri(uri)) {
            if (uri != null) {
                switchToViewMode(ViewMode.WEBVIEW);
                // The page already shown is not reloaded, and its history is left as it is.
                if (mWebView != null && !Objects.equal(currentUrl, uriString)) {
                    mWebViewClient.clearHistory();
                    mWebView.loadUrl(uriString);
                    mWebView.requestFocus();
                }
            } else {
                if (mWebView != null)
                    mWebViewClient.clearHistory();
                switchToViewMode(ViewMode.INIT);
            }
        }

        log.debug("view mode: {}", mViewMode);
        Channel channel = getSelectedChannel();
        // After every call, the main channel in INIT gets a freshly created news list; any other
        // state hides the child fragment.
        if (channel != null && channel.isMain() && mViewMode == ViewMode.INIT) {
            setSubFragment(new NewsListFragment());
            showSubFragment();
        } else {
            setSubFragmentVisibility(View.GONE);
        }
    }

    @Nullable
    public String getWebViewUrl() {
        // Null while the view is unbound.
        return mWebView == null ? null : mWebView.getUrl();
    }

    public void setSubFragmentVisibility(int visibility) {
        if (mSubFragment != null)
            mSubFragment.setVisibility(visibility);
        // Runs even when the view is unbound, so the camera button state follows the stored
        // fragment.
        updateCommunityButtonVisibility();
    }

    @NonNull
    public CommunitySection getSection() {
        return mSection;
    }

    @Nullable
    public CommunitySearch getSearchQuery() {
        return mSearchQuery;
    }

    public void setSearchQuery(@Nullable CommunitySearch mSearchQuery) {
        this.mSearchQuery = mSearchQuery;
    }

    /**
     * INIT hides the web view so the child fragment shows; WEBVIEW shows a loaded page. updateUi
     * maps each mode to a visibility.
     */
    protected enum ViewMode {
        INIT,
        WEBVIEW
    }

    /**
     * Load progress posted to subscribers; onProgressUpdate scales the value by 100. The
     * package-private constructor means only this package can create these events.
     */
    public static final class ProgressChangeEvent {

        private final float mProgress;

        ProgressChangeEvent(float progress) {
            mProgress = progress;
        }

        public float getProgress() {
            return mProgress;
        }

    }

}
