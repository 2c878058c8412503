/*
 * Hosts a community search screen that switches between a vertical pager of section buttons and a
 * WebView, and routes user actions to pluggable controllers. Controllers are created and
 * registered on the event bus in onCreate, and performControllerMethod forwards clicks, activity
 * results and channel loads only to those that accept the current section. A section selects a
 * ChannelStore whose active channels fill the carousel, and changing the carousel channel loads
 * that channel through the controllers. Text, image and scan searches either start a matching
 * intent, load a URL in the WebView through UiBridge.changeUri, or load the selected channel.
 */
package org.tordevel.iqkit.ui.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nextfaze.cheeseknife.InjectView;
import com.squareup.otto.Subscribe;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.channels.ChannelStore;
import org.tordevel.iqkit.model.Channel;
import org.tordevel.iqkit.ui.BaseFragment;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.camera.ScanResult;
import org.tordevel.iqkit.ui.channels.ChannelsActivity;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.tordevel.iqkit.ui.iq.CarouselView;
import org.tordevel.iqkit.ui.iq.IqWebViewClient;
import org.tordevel.iqkit.util.Objects;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The lint suppression covers the setJavaScriptEnabled(true) call in setupWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommunityFragment extends BaseFragment {

    private static final Logger log = LoggerFactory.getLogger(CommunityFragment.class);
    private static final String KEY_CONTROLLERS_STATE = "controllersState";
    private static final String KEY_SELECTED_SECTION = "appSegment";
    /**
     * Base address for loadDefaultSearch, which appends the query as a keyword parameter.
     */
    private static final Uri DEFAULT_IQ_SEARCH_URI = Uri.parse("http://search.example/search/index.php");

    /**
     * Controllers that receive forwarded events; filled in onCreate and cleared in onDestroy after
     * each one is unregistered from the bus.
     */
    @NonNull
    private List<CommunityUiController> mControllers = new ArrayList<CommunityUiController>();
    @InjectView
    CarouselView mCarouselView;
    @InjectView
    VerticalViewPager mPagerView;
    @InjectView
    WebView mWebView;
    @InjectView
    View mSubFragment;
    @NonNull
    private CommunitySection mCommunitySection = CommunitySection.SEARCH;
    /**
     * Stays null until the first setSection call, which onViewCreated makes with SEARCH; the early
     * return in setSection compares against this value.
     */
    @NonNull
    private CommunitySection mSection;
    /**
     * Current search, which may be text, an image URI or null; controllers read it through
     * UiBridge.getSearchQuery.
     */
    @Nullable
    private CommunitySearch mSearchQuery;

    @NonNull
    private IqWebViewClient mWebViewClient;
    @Nullable
    private MenuItem mSearchMenuItem;
    @Nullable
    private SearchView mSearchView;
    @NonNull
    private ChannelStore mChannelStore;

    /**
     * A single bridge instance, handed out by getUiBridge, through which controllers drive this
     * fragment's views and search state.
     */
    UiBridge mUiBridge = new UiBridge();
    /**
     * Obtained from UIComponentFactory in onCreate, and the only controller that
     * onCreateControllers registers.
     */
    IqBrowserController mBrowserController;

    /**
     * Runs the same runnable once for each controller whose canHandleSection accepts mSection,
     * pointing it at that controller first; when no controller matches, nothing runs.
     */
    private void performControllerMethod(CommunityControllerRunnable runnable) {
        for (CommunityUiController controller : mControllers) {
            if (controller.canHandleSection(mSection)) {
                runnable.setController(controller);
                runnable.run();
            }   // endif
        }   // endfor
    }

    /**
     * INIT shows the section pager and WEBVIEW shows the WebView; updateUi maps each mode to view
     * visibilities.
     */
    protected enum ViewMode {
        INIT,
        WEBVIEW
    }

    /**
     * Starts in INIT, so a first switch to INIT is a no-op in switchToViewMode.
     */
    private ViewMode mViewMode = ViewMode.INIT;
    /**
     * One page per enabled section; because ENABLED_SECTIONS holds only SEARCH, the pager has a
     * single page.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return CommunitySection.ENABLED_SECTIONS.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is the match.
            return object == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            CommunitySection section = CommunitySection.ENABLED_SECTIONS.get(position);
            CommunityButtonView v = new CommunityButtonView(context, section);
            // A tap forwards the button to onMainButtonClick of each controller that handles the
            // current section.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performControllerMethod(new CommunityControllerRunnable(CommunityFragment.this) {
                        @Override
                        public void runWithController(CommunityUiController controller) {
                            controller.onMainButtonClick((CommunityButtonView) v);
                        }
                    });
                }
            });

            VerticalViewPager.LayoutParams params = new VerticalViewPager.LayoutParams();
            container.addView(v, params);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the button views this adapter created; any other key is ignored.
            if (object instanceof CommunityButtonView) {
                CommunityButtonView v = (CommunityButtonView) object;
                container.removeView(v);
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int positionGroup, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swiping to a page switches to that page's section with no preselected channel;
            // selecting the current section again does nothing.
            CommunitySection section = CommunitySection.ENABLED_SECTIONS.get(position);
            setSection(section, null);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    /**
     * Posted on the bus by searchText just before the selected channel is loaded for a text query;
     * it carries no data.
     */
    public static final class SearchSubmitEvent {
    }

    /**
     * Carries WebView load progress from 0 to 100, as posted by the WebChromeClient in
     * setupWebView.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarLogoResource(R.drawable.action_bar_logo_tordevel);
        setHasOptionsMenu(true);
        // The controllers must exist before any view callback, because performControllerMethod
        // iterates over them.
        onCreateControllers();
        log.debug("onCreate");
    }

    private void onCreateControllers() {
        mBrowserController = UIComponentFactory.getInstance(getActivity()).getBrowserController();
        onCreateController(mBrowserController);
    }

    /**
     * Registers the controller on the bus first, then gives it a back-reference, and only then
     * adds it to the dispatch list.
     */
    private void onCreateController(CommunityUiController controller) {
        getBus().register(controller);
        controller.setFragment(this);
        mControllers.add(controller);
    }

    @Override
    public void onDestroy() {
        // Each controller is unregistered from the bus before the list is cleared, so none of them
        // keeps receiving events after the fragment is destroyed.
        for (CommunityUiController controller : mControllers) {
            getBus().unregister(controller);
        }   // endfor
        mControllers.clear();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on the window progress bar that onProgressUpdate drives.
        getActivity().setProgressBarVisibility(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each carousel listener rejects null arguments and then delegates: a click goes to
        // onChannelClick, a change to onChannelChange and a long click to onCarouselLongClick.
        mCarouselView.setOnChannelClickListener(new CarouselView.OnChannelClickListener() {
            @Override
            public void onClick(@NonNull CarouselView v, @NonNull Channel channel) {
                if (v == null) {
                    throw new NullPointerException("v");
                }   // endif
                if (channel == null) {
                    throw new NullPointerException("channel");
                }   // endif
                onChannelClick(channel);
            }
        });
        mCarouselView.setOnChannelChangeListener(new CarouselView.OnChannelChangeListener() {
            @Override
            public void onChange(@NonNull CarouselView v, @NonNull Channel channel) {
                if (v == null) {
                    throw new NullPointerException("v");
                }   // endif
                if (channel == null) {
                    throw new NullPointerException("channel");
                }   // endif
                onChannelChange(channel);
            }
        });
        mCarouselView.setOnChannelLongClickListener(new CarouselView.OnChannelLongClickListener() {
            @Override
            public void onLongClick(@NonNull CarouselView v, @NonNull Channel channel) {
                if (v == null) {
                    throw new NullPointerException("v");
                }   // endif
                if (channel == null) {
                    throw new NullPointerException("channel");
                }   // endif
                onCarouselLongClick();
            }
        });


        // The WebView is configured before any section change can lead to a URL being loaded.
        setupWebView();
        // On the first view this finds no ChannelStore and does nothing. When the view is
        // recreated with mSection already SEARCH, setSection below returns early, so this call is
        // what refills the carousel.
        updateCarouselChannels();

        mPagerView.setAdapter(mPagerAdapter);
        mPagerView.setOnPageChangeListener(mOnPageChangeListener);

        getUiBridge().setCommunityViewVisibility(View.VISIBLE);
        setSection(CommunitySection.SEARCH);
    }

    /**
     * True for landscape orientation on a screen smaller than the large size class, and also true
     * when no activity is attached.
     */
    private boolean isLandscapePhone() {
        if (getActivity() == null) {
            return true;
        }

        Configuration configuration = getActivity().getResources().getConfiguration();
        boolean atleastLarge = getActivity().getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !atleastLarge);
    }
    /**
     * Moves to the section whose key equals the channel's app name and selects that channel there;
     * a channel whose app name matches no section is ignored.
     */
    public void setChannel(@NonNull Channel channel) {
        if (channel == null) {
            throw new NullPointerException("channel");
        }   // endif
        CommunitySection section = CommunitySection.findByKey(channel.getAppName());
        if (section != null){
            setSection(section, channel);
        }
    }

    /**
     * Enables JavaScript, DOM storage, database storage, built-in zoom and an app cache kept in
     * the activity's cache directory.
     */
    private void setupWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(appCachePath());
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        mWebViewClient = new IqWebViewClient();
        // The listener keeps the carousel selection in step with each page that starts loading. It
        // lets tryHandleUri claim links by answering true once at least one intent has been
        // started.
        mWebViewClient.addListener(new IqWebViewClient.WebViewListener() {
            @Override
            public void onPageStarted(@NonNull WebView view, @NonNull String url) {
                if (view == null) {
                    throw new NullPointerException("view");
                }   // endif
                if (url == null) {
                    throw new NullPointerException("url");
                }   // endif
                if (mCarouselView != null) {
                    mCarouselView.updateSelectedChannelToMatchUrl(url);
                }   // endif
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return tryHandleUri(url);
            }
        });
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is posted on the bus rather than sent straight to the activity;
                // onProgressUpdate picks it up.
                getBus().post(new ProgressChangeEvent(newProgress));
            }
        });
    }

    @NonNull
    private String appCachePath() {
        // Needs an attached activity; it is called from setupWebView during onViewCreated.
        return getActivity().getCacheDir().getAbsolutePath();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.debug("activity result: {}", resultCode);
        // Activity results go only to controllers that handle the current section.
        performControllerMethod(new CommunityControllerRunnable(this) {
            @Override
            public void runWithController(CommunityUiController controller) {
                controller.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the section's enum name, for example "SEARCH".
        outState.putString("appSegment", mSection.toString());
    }

    /**
     * A null string is never handled; any other string is parsed and passed on.
     */
    boolean tryHandleUri(@Nullable String uri) {
        return uri != null && tryHandleUri(Uri.parse(uri));
    }

    /**
     * Asks the URI handler for intents that match the URI and starts every one of them. Returns
     * true if at least one started. Returns false when the fragment is detached, when the URI is
     * null or when no intent matches, so callers fall back to their own loading.
     */
    boolean tryHandleUri(@Nullable Uri uri) {
        log.debug("try handle uri: {}", uri);
        if (getActivity() == null || uri == null) {
            return false;
        }

        boolean handled = false;
        for (Intent intent : getUriHandler().handle(getActivity(), uri)) {
            startActivity(intent);
            handled = true;
        }
        return handled;
    }

    public void setSection(@NonNull CommunitySection section) {
        if (section == null) {
            throw new NullPointerException("section");
        }   // endif
        setSection(section, null);
    }

    /**
     * Does nothing when the section is already current. Otherwise it swaps in the ChannelStore for
     * the section's key and refills the carousel from it. Only then does it select newChannel, so
     * the carousel already holds the new section's channels. Sections outside ENABLED_SECTIONS,
     * such as MUSIC, are accepted here too.
     */
    public void setSection(@NonNull CommunitySection section, @Nullable Channel newChannel) {
        if (section == null) {
            throw new NullPointerException("section");
        }   // endif
        if (section == mSection){
            return;
        }
        mSection = section;
        CommunitySection mappedSection = section;

        mChannelStore = getChannelStoreSet().getChannelStore(mappedSection.getKey());
        updateCarouselChannels();
        if (newChannel != null){
            mCarouselView.setSelectedChannel(newChannel);
        }   // endif
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the active channels each time the fragment resumes.
        updateCarouselChannels();

    }

    @Nullable
    public Channel getSelectedChannel() {
        // Null before the carousel view has been injected.
        return mCarouselView != null ? mCarouselView.getSelectedChannel() : null;
    }

    /**
     * Needs both the carousel and a store; until setSection has picked a store, this is a no-op.
     */
    private void updateCarouselChannels() {
        if (mCarouselView != null && mChannelStore != null) {
            mCarouselView.setChannels(mChannelStore.getActiveChannels());
        }   // endif
    }

    /**
     * Refreshes the carousel on any store change event posted on the bus.
     */
    @Subscribe
    public void onChannelsChanged(@NonNull ChannelStore.ChangeEvent event) {
        if (event == null) {
            throw new NullPointerException("event");
        }   // endif
        updateCarouselChannels();
    }

    /**
     * Opens ChannelsActivity for the current section; skipped when the fragment is detached.
     */
    private void onCarouselLongClick() {

        Activity activity = getActivity();
        if (activity != null) {
            ChannelsActivity.start(activity, mSection);
        }
    }

    private void onChannelClick(@NonNull Channel channel) {
        if (channel == null) {
            throw new NullPointerException("channel");
        }   // endif
        // Tapping the main channel while it is already selected resets the screen. changeUri(null)
        // returns to INIT mode, except when the WebView has no URL, in which case the equal-URL
        // check returns early. The search view then loses focus and the query is cleared with an
        // empty CommunitySearch.
        if (channel.isMain() && channel.equals(getSelectedChannel())) {
            UiBridge ui = getUiBridge();
            ui.changeUri(null);
            ui.setSearchFocused(false);
            ui.setSearchQuery(new CommunitySearch());
        }
    }

    private void onChannelChange(@NonNull Channel channel) {
        if (channel == null) {
            throw new NullPointerException("channel");
        }   // endif
        log.debug("channel change: {}", channel);
        // Every carousel change loads the new channel through the controllers.
        loadChannel(channel);

    }

    public boolean carouselHasChannel(@NonNull Channel channel) {
        if (channel == null) {
            throw new NullPointerException("channel");
        }   // endif
        // False when the carousel view does not exist.
        return mCarouselView != null && mCarouselView.getChannels().contains(channel);
    }

    @Subscribe
    public void onProgressUpdate(CommunityFragment.ProgressChangeEvent progress) {
        // WebView progress of 0..100 is multiplied by 100 to reach the window progress range of
        // 0..10000; for example, 45 becomes 4500. Nothing happens when the fragment is detached.
        int val = Math.round(progress.getProgress() * 100.0f);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setProgress(val);
        }   // endif
    }

    protected void loadDefaultSearch(@Nullable String searchQuery) {
        // For "cats", the built address ends in ?keyword=cats; changeUri then decides whether an
        // intent or the WebView takes it.
        getUiBridge().changeUri(DEFAULT_IQ_SEARCH_URI.buildUpon().appendQueryParameter("keyword", searchQuery).build());
    }

    /**
     * This method and setSelectedChannel dereference the carousel directly, so call them only
     * after the view has been created.
     */
    public void selectMainChannel() {
        mCarouselView.selectMainChannel();
    }

    public void setSelectedChannel(@Nullable Channel channel) {
        mCarouselView.setSelectedChannel(channel);
    }

    public void scanResultSearch(@NonNull ScanResult scanResult) {
        if (scanResult == null) {
            throw new NullPointerException("scanResult");
        }
        log.debug("Loading scan result {}", scanResult);
        // A result that converts to a URI is opened directly. Otherwise the screen returns to INIT
        // mode and the result's text goes through searchText.
        Uri uri = scanResult.asUri();
        if (uri != null) {
            getUiBridge().changeUri(uri);
        } else {
            switchToViewMode(ViewMode.INIT);
            searchText(scanResult.asString());
        }   // endif
    }

    public void scanResultSearch(@NonNull List<ScanResult> scanResults) {
        if (scanResults == null) {
            throw new NullPointerException("scanResults");
        }   // endif
        // Only the first result is used; an empty list does nothing.
        if (!scanResults.isEmpty()) {
            scanResultSearch(scanResults.get(0));
        }
    }

    protected void switchToViewMode(@NonNull ViewMode mode) {
        if (mode == null) {
            throw new NullPointerException("mode");
        }   // endif
        // The UI is redrawn only when the mode actually changes.
        if (mode == mViewMode) {
            return;
        }
        mViewMode = mode;
        updateUi();
    }

    public void searchImage(@NonNull Uri imageUri) {
        if (imageUri == null) {
            throw new NullPointerException("imageUri");
        }   // endif
        log.debug("image uri: {}", imageUri);
        // Forces the SEARCH section and its main channel. The image is then stored as the query
        // before loadChannel, so controllers can read it through UiBridge.getSearchQuery.
        setSection(CommunitySection.SEARCH);
        selectMainChannel();
        mSearchQuery = new CommunitySearch(imageUri);
        loadChannel();
    }

    public void searchMusic(@NonNull String string){
        if (string == null) {
            throw new NullPointerException("string");
        }   // endif
        // Switches to MUSIC before searching, so loadChannel dispatches to controllers that handle
        // that section.
        setSection(CommunitySection.MUSIC);
        searchText(string);
    }

    public void searchText(@NonNull String query) {
        if (query == null) {
            throw new NullPointerException("query");
        }   // endif
        log.debug("search text: {}", query);
        if (query != null && !tryHandleUri(query)) {
            mSearchQuery = new CommunitySearch(query);
            UiBridge ui = getUiBridge();
            ui.setSearchQuery(query);
            String searchAsUrl = prependProtocolToUrl(query);
            if (shouldLoadAsUrl(searchAsUrl)){
                getUiBridge().changeUri(Uri.parse(searchAsUrl));
                return;
            }   // endif
            getBus().post(new SearchSubmitEvent());
            loadChannel();
        }
    }

    private void updateUi() {
        UiBridge ui = getUiBridge();
        log.trace("update ui: {}", mViewMode);
        // INVISIBLE rather than GONE keeps the hidden view laid out.
        switch (mViewMode) {
            case INIT:
                ui.setCommunityViewVisibility(View.VISIBLE);
                ui.setWebViewVisibility(View.INVISIBLE);
                break;
            case WEBVIEW:
                ui.setCommunityViewVisibility(View.INVISIBLE);
                ui.setWebViewVisibility(View.VISIBLE);
                break;
            default:
                break;
        }   // endswitch
    }

    private void loadChannel() {
        // No-op when no channel is selected.
        Channel channel = getSelectedChannel();
        if (channel != null) {
            loadChannel(channel);
        }   // endif
    }

    private void loadChannel(@NonNull final Channel channel) {
        if (channel == null) {
            throw new NullPointerException("channel");
        }   // endif
        log.debug("load channel: {}", channel);
        if (mSearchQuery != null && mSearchQuery.getQuery() != null){
        }

        // Dispatch goes only to the controllers that handle the current section.
        performControllerMethod(new CommunityControllerRunnable(this) {
            @Override
            public void runWithController(CommunityUiController controller) {
                controller.onLoadChannel(channel);
            }
        });

    }

    /**
     * Facade that controllers use to reach this fragment's views and to read and write
     * mSearchQuery directly.
     */
    class UiBridge {

        public WebView getWebView() {
            return mWebView;
        }

        public void setWebViewVisibility(int visibility) {
            mWebView.setVisibility(visibility);
        }

        public void setCommunityViewVisibility(int visibility) {
        }

        @Nullable
        public CommunitySearch getSearchQuery() {
            return mSearchQuery;
        }

        public void setSearchQuery(@Nullable String searchQuery) {
            setSearchQuery(new CommunitySearch(searchQuery));
        }

        public void setSearchQuery(@Nullable CommunitySearch searchQuery) {
            // Replaces the stored search and mirrors its text into the search view without
            // submitting it; an image search has no text to show.
            mSearchQuery = searchQuery;
            if (mSearchView != null) {
                String query = searchQuery == null ? null : searchQuery.getQuery();
                mSearchView.setQuery(query, false);
            }
        }

        public void setSearchExpanded(boolean searchExpanded) {
            // This method and setSearchFocused do nothing while the search menu item or search
            // view is null.
            if (mSearchMenuItem != null) {
                if (searchExpanded) {
                    MenuItemCompat.expandActionView(mSearchMenuItem);
                } else {
                    MenuItemCompat.collapseActionView(mSearchMenuItem);
                }
            }
        }

        public void setSearchFocused(boolean searchFocused) {
            if (mSearchView != null) {
                if (searchFocused) {
                    mSearchView.requestFocus();
                } else {
                    mSearchView.clearFocus();
                }
            }
        }

        public boolean goBackIfPossible() {
            // Returns true when a WebView history step was taken, so the caller can consume a back
            // press; otherwise returns false.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return false;
        }

        public void changeUri(@Nullable Uri uri) {
            String currentUrl = getUrl();
            String uriString = uri == null ? null : uri.toString();
            // URI handlers get the first chance, and a URI equal to the WebView's current URL is
            // not reloaded. A non-null URI switches to WEBVIEW mode and loads with focus; a null
            // URI switches back to INIT.
            if (tryHandleUri(uri) || Objects.equal(currentUrl, uriString)) {
                return;
            }   // endif
            if (uri != null) {
                switchToViewMode(ViewMode.WEBVIEW);
                loadUrlAndRequestFocus(uriString);
            } else {
                switchToViewMode(ViewMode.INIT);
            }
        }

        @Nullable
        public String getUrl() {
            return mWebView == null ? null : mWebView.getUrl();
        }

        public void setSubFragmentVisibility(int visibility) {
            mSubFragment.setVisibility(visibility);
        }

        private void loadUrlAndRequestFocus(@NonNull String url) {
            if (url == null) {
                throw new NullPointerException("url");
            }   // endif
            if (mWebView != null) {
                mWebView.loadUrl(url);
                mWebView.requestFocus();
            }   // endif
        }

    }

    private boolean shouldLoadAsUrl(String searchQuery) {
        // Matches the whole string against the platform's web URL pattern, not a URL found
        // somewhere inside the text.
        return Patterns.WEB_URL.matcher(searchQuery).matches();
    }

    private String prependProtocolToUrl(@NonNull String url) {
        if (url == null) {
            throw new NullPointerException("url");
        }   // endif
        boolean tooShort = url.length() <= "https://".length();
        boolean needsHttpProto = tooShort || !(url.substring(0, "http://".length()).equalsIgnoreCase("http://") || url.substring(0, "https://".length()).equalsIgnoreCase("https://"));
        return needsHttpProto ? "http://" + url : url;
    }

    @NonNull
    public CommunitySection getSection() {
        // Null until the first setSection call.
        return mSection;
    }

    public UiBridge getUiBridge() {
        return mUiBridge;
    }

}
