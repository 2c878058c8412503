/*
 * Shows one search result inside a web view that the fragment rebuilds as needed, with a floating
 * action menu for sharing and marking the result as a favourite. A result passed to
 * loadSearchResult has its JSON payload narrowed to the entry for the user's country, then goes to
 * changeWebViewContent, which either loads inline HTML, hands the URI to an external handler, or
 * loads the URL in the web view. mCurrentUrl is shared state: it records the last requested URL
 * for sharing, for restoring after the view is recreated, and for reloading after a close page.
 * The web view client survives web view rebuilds, while the chrome client is dropped in
 * onDestroyView and recreated by the next setupWebView.
 */
package org.tordevel.iqkit.ui.app;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.common.base.Objects;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.api.AccountService;
import org.tordevel.iqkit.model.SearchResult;
import org.tordevel.iqkit.model.SearchResult.RegionPayload;
import org.tordevel.iqkit.ui.ExtendedFragmentManager;
import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.util.DeviceUtils;
import org.tordevel.iqkit.ui.util.IntentUtils;
import org.tordevel.iqkit.ui.webkit.IqWebChromeClient;
import org.tordevel.iqkit.ui.webkit.IqWebView;
import org.tordevel.iqkit.ui.webkit.IqWebViewClient;
import org.tordevel.iqkit.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchResultFragment extends BaseFragment {

  private static final Logger log = LoggerFactory.getLogger(SearchResultFragment.class);
  /**
   * Gson target type: a country code maps to a list of payloads, of which only the first is used.
   */
  private static final Type PAYLOAD_MAP_TYPE = new TypeToken<HashMap<String, List<RegionPayload>>>() {}.getType();
  private static final String LEET_HACK = "http://{";
  /**
   * Fallback key looked up when the payload has no list under the user's country code.
   */
  private static final String COUNTRY_DEFAULT = "def";

  @Inject
  AccountService mAccountService;

  /**
   * Minimum vertical scroll change between two scroll events before the menu is hidden or shown;
   * smaller moves leave it as it is.
   */
  private static final int FAB_SCROLL_SLOP = 20;

  @Inject
  Gson mGson;

  @BindView(R.id.search_result_webview_container)
  ViewGroup mWebViewContainer;
  @Nullable
  @BindView(R.id.search_result_progress_bar)
  ProgressBar mProgressBar;
  @Nullable
  IqWebView mWebView;
  private IqWebViewClient mWebViewClient;
  private IqWebChromeClient mWebChromeClient;
  @BindView(R.id.search_result_video_view)
  ViewGroup mVideoView; // fullscreen view of video
  @BindView(R.id.search_result_content_view)
  ViewGroup mContentView; // non-video content

  @BindView(R.id.fab)
  FloatingActionsMenu mFab;
  @BindView(R.id.card_item_fav)
  FloatingActionButton mFavouriteItem;
  @BindView(R.id.fab_shim_view)
  View mFabShimView;

  @Nullable
  private TextView mSearchResultTitle;

  /**
   * Last URL given to changeWebViewContent, set even when that URI is then opened outside the web
   * view.
   */
  @Nullable
  private String mCurrentUrl;

  /**
   * Lower-case device country code, used as the key into the payload map.
   */
  @NonNull
  private String mUserCountryCode;

  @Nullable
  private Fragment mSubFragmentInstance;

  @Nullable
  private SearchResult mSearchResult;

  public static SearchResultFragment newInstance() {
    return new SearchResultFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((BaseActivity)getActivity()).getActivityComponent().inject(this);
    // Injection comes first because mAccountService and mGson are used by every later result load.
    mUserCountryCode = DeviceUtils.getCountryCodeLowerCase(getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_search_result, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    log.debug("view created, current url: {}", mCurrentUrl);

    // init web view
    setupWebView();
    // With no saved state but a remembered URL, the fragment instance outlived its view, so the
    // newly built web view reloads it; its own URL is null, so the equality check in
    // changeWebViewContent never skips the load.
    if (savedInstanceState == null && mCurrentUrl != null) {
      changeWebViewContent(Uri.parse(mCurrentUrl), null);
    }

    mSearchResultTitle = (TextView) getActivity().findViewById(R.id.search_result_title);

    // While the menu is open the shim fades in and catches taps outside the menu to collapse it;
    // on collapse it fades out and stops taking clicks.
    mFab.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
      @Override public void onMenuExpanded() {
        mFabShimView.animate().alpha(1f).withLayer().start();
        mFabShimView.setOnClickListener((v) -> {
          mFab.collapse();
        });
        mFabShimView.setClickable(true);
      }

      @Override public void onMenuCollapsed() {
        mFabShimView.animate().alpha(0f).withLayer().start();
        mFabShimView.setOnClickListener(null);
        mFabShimView.setClickable(false);
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @OnClick(R.id.card_item_fav)
  void onFavouriteButtonClick() {
    if (mSearchResult != null) {
      // Flips the flag, persists it through the account service, then redraws the button from the
      // new state.
      mSearchResult.setFavourite(!mSearchResult.isFavourite());
      mAccountService.updateEntryForResult(mSearchResult);
      updateFavouriteItem();
    }
  }

  /**
   * Icon and title follow the favourite flag; the button is hidden when the result has no trigger
   * type, and its visibility is left untouched when there is no result.
   */
  private void updateFavouriteItem() {
    boolean isFavourite = mSearchResult != null && mSearchResult.isFavourite();
    mFavouriteItem.setIcon(isFavourite ? R.drawable.ic_hearts_filled : R.drawable.ic_hearts_empty);
    mFavouriteItem.setTitle(getString(isFavourite ? R.string.remove_from_favourites : R.string.add_to_favourites));
    if (mSearchResult != null) {
      int visibility = mSearchResult.getTriggerType() == null ? View.GONE : View.VISIBLE;
      mFavouriteItem.setVisibility(visibility);
    }
  }

  @OnClick(R.id.card_item_share)
  void onShareButtonClick() {
    if (mCurrentUrl != null) {
      mFab.collapse();
      IntentUtils.shareTordevelContent(getContext(), mCurrentUrl);
    }
  }

  /**
   * The result is synchronised and the favourite button refreshed before the payload is narrowed,
   * so the button reflects the synchronised state.
   */
  public void loadSearchResult(@Nullable SearchResult searchResult) {
    mSearchResult = searchResult;
    if (searchResult != null) {
      mAccountService.synchroniseResult(mSearchResult);
      updateFavouriteItem();
    }
    log.debug("load search result: {}", searchResult);
    if (searchResult == null) return;
    RegionPayload regionPayload = getPayload(searchResult);
    searchResult.updateResult(regionPayload);
    // The payload is read again after updateResult, so whatever updateResult leaves there is what
    // gets parsed as the URI.
    Uri uri = Uri.parse(searchResult.getPayload());
    String html = searchResult.getHtml();
    changeWebViewContent(uri, html);
    onSearchFinished(searchResult);
  }

  @Nullable
  private RegionPayload getPayload(@NonNull SearchResult searchResult) {
    if (searchResult == null) throw new NullPointerException("searchResult");
    String payload = searchResult.getPayload();
    if (payload == null) return null;
    payload = payload.replace(LEET_HACK, "{"); // workaround for wrong Json
    RegionPayload regionPayload = null;
    try {
      // Example: country code "fr" with only a "def" key falls back to the "def" list and returns
      // its first element; any parse or lookup failure, including an empty list, is caught, logged
      // and yields null.
      HashMap<String, List<RegionPayload>> map = mGson.fromJson(payload, PAYLOAD_MAP_TYPE);
      List<RegionPayload> list = map.get(mUserCountryCode);
      if (list == null) {
        list = map.get(COUNTRY_DEFAULT);
      }
      if (list != null) {
        regionPayload = list.get(0);
      }
    } catch (Throwable t) {
      // not valid Json
      log.error("error parsing payload {}", payload, t);
    }
    return regionPayload;
  }

  /**
   * Stores the fragment only; it is not attached until showSubFragment is called.
   */
  public void setSubFragment(@Nullable Fragment fragment) {
    mSubFragmentInstance = fragment;
  }

  public void showSubFragment() {
    if (mSubFragmentInstance == null) return;
    log.debug("showing sub fragment: {}", mSubFragmentInstance);
    ExtendedFragmentManager fragmentManager = getChildExtendedFragmentManager();
    // Commit allowing state loss lets this run after the state has been saved, at the cost that
    // the transaction may not be restored.
    fragmentManager.beginTransaction()
      .replace(R.id.sub_fragment, mSubFragmentInstance, ExtendedFragmentManager.defaultTag(mSubFragmentInstance)).commitAllowingStateLoss();
  }

  private void onSearchFinished(@NonNull SearchResult result) {
    if (result == null) throw new NullPointerException("result");
    mAccountService.logMatch(result);
    String title = result.getSearchbarTitle();
    // A dialog and toolbar title are shown only when there is no inline HTML and the title is
    // non-empty.
    if (!TextUtils.isEmpty(result.getHtml()) || StringUtils.isNullOrEmpty(title)) return; // web page shown
    if (mSearchResultTitle != null) {
      mSearchResultTitle.setText(title);
    }
    NotificationDialogFragment dialog = new NotificationDialogFragment();
    dialog.setText(title);
    dialog.show((AppCompatActivity)getActivity());
  }

  @Nullable
  public String getWebViewUrl() {
    return mWebView == null ? null : mWebView.getUrl();
  }

  /**
   * Returns true when the URI is consumed here and the web view must not load it. Order: app-level
   * URI handler, then close-page detection, then http, https and about left to the web view, and
   * every other scheme sent to an external activity.
   */
  private boolean tryHandleUri(@Nullable Uri uri) {
    if (uri == null) return false;
    boolean handled = getUriHandler().handleUri(getActivity(), uri);
    if (handled) return true;
    // A close page is still loaded (false), and once it finishes the one-shot listener clears
    // history, reloads mCurrentUrl and removes itself.
    if (isCloseUrl(uri)) {
      // clear webview and reload previous url once the close page has finished
      mWebViewClient.addListener(new IqWebViewClient.SimpleWebViewListener() {
        @Override
        public void onPageFinished(WebView view, String url) {
          view.clearHistory();
          view.loadUrl(mCurrentUrl);
          mWebViewClient.removeListener(this);
        }
      });
      return false;
    } else {
      // default http/s URLs open in webview
      String scheme = uri.getScheme();
      if ("http".equals(scheme) || "https".equals(scheme) || "about".equals(scheme)) {
        return false;
      }
    }

    // open other schemes externally
    if (!openBrowsable(uri)) {
      showToast(R.string.tordevel_cannot_open_page);
    }
    // True even when no activity could open the URI, so the web view never tries an unsupported
    // scheme.
    return true;
  }

  private boolean tryHandleUri(@Nullable String url) {
    return url != null && tryHandleUri(Uri.parse(url));
  }

  /**
   * Matches on substrings of the authority and path, so subdomains match too; for the second host
   * the whole URI string is checked, query included.
   */
  private static boolean isCloseUrl(@NonNull Uri uri) {
    if (uri == null) throw new NullPointerException("uri");
    String host = uri.getAuthority();
    String path = uri.getEncodedPath();
    if (host == null) return false;
    if (host.contains("facebook.com") && path != null) {
      return path.contains("dialog/return/close")
        || path.contains("plugins/close_popup");
    } else if (host.contains("cnn.com")) {
      return uri.toString().contains("/bookmark.aspx?close=true");
    }
    return false;
  }

  private boolean openBrowsable(@NonNull Uri uri) {
    if (uri == null) throw new NullPointerException("uri");
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // The browsable category limits the target to activities that accept links; with none
      // installed the ActivityNotFoundException path returns false silently, while other failures
      // are logged.
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      startActivity(intent);
      return true;
    } catch (ActivityNotFoundException e) {
      // ignore
    } catch (Exception e) {
      log.error("Error opening browsable URL: {}", uri, e);
    }
    return false;
  }

  public void changeWebViewContent(@Nullable Uri uri, @Nullable String html) {
    log.debug("changeUri: uri={}, html={}", uri, html);
    // The web view's URL is read before mCurrentUrl is overwritten so the URL branch can skip
    // reloading the page already shown.
    String currentUrl = getWebViewUrl();
    String url = uri == null ? null : uri.toString();
    url = mCurrentUrl = url;
    boolean isHtml = !TextUtils.isEmpty(html);
    log.debug("current url: {}, webview: {}", currentUrl, mWebView);

    setWebViewVisibility(View.VISIBLE);

    if (isHtml) {

      // HTML payload, load directly
      setupWebView();
      if (mWebView != null) {
        mWebViewClient.clearHistory();
        mWebView.loadData(html, "text/html; charset=UTF-8", null);
        mWebView.requestFocus();
      }

    } else if (tryHandleUri(uri)) {

      return;

    } else if (uri != null) {

      // Loads only when the requested URL differs from the one on screen, which avoids restarting
      // the same page.
      if (mWebView != null && !Objects.equal(currentUrl, url)) {
        mWebViewClient.clearHistory();
        mWebView.loadUrl(url);
        mWebView.requestFocus();
      }

    } else if (mWebView != null) { // neither url nor html
      // With neither URL nor HTML, the shown page stays but its back history is cleared.
      mWebViewClient.clearHistory();
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void setupWebView() {
    // The container is nulled in onDestroyView, so a call after that returns early.
    if (mWebViewContainer == null) {
      log.error("setupWebView -- web view container is null");
      return;
    }
    // The old web view is detached, paused and destroyed before a new one is created, so at most
    // one lives in the container.
    mWebViewContainer.removeAllViews();

    if (mWebView != null) {
      log.debug("destroy old web view");
      mWebView.onPause();
      mWebView.destroy();
      mWebView = null;
    }

    log.debug("initialising web view");
    mWebView = new IqWebView(getActivity());
    mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    mWebView.useDownloadManager(true);
    WebSettings webSettings = mWebView.getSettings();

    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);

    webSettings.setAppCacheEnabled(true);
    // The cache directory is resolved through getActivity, so this needs the fragment to be
    // attached.
    webSettings.setAppCachePath(appCachePath());

    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);

    mWebViewContainer.addView(mWebView);

    // The clients are created when missing and reused for every web view that setupWebView builds. This
    // guard keeps their listeners from being added again on each rebuild.
    if (mWebViewClient == null) {

      mWebViewClient = new IqWebViewClient(getActivity());
      mWebViewClient.addListener(new IqWebViewClient.WebViewListener() {
        @Override
        public void onPageStarted(@NonNull WebView view, @NonNull String url) {
          if (view == null)throw new NullPointerException("view");
          if (url == null)throw new NullPointerException("url");
          setProgressBarProgress(0);
          setProgressBarVisibility(View.VISIBLE);
          setFabVisible(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          setProgressBarProgress(100);
          setProgressBarVisibility(View.GONE);
          setFabVisible(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
          return tryHandleUri(url);
        }
      });
    }

    if (mWebChromeClient == null) {
      // The chrome client keeps the content and video views bound at this point; it is rebuilt
      // after onDestroyView, when those bindings change.
      mWebChromeClient = new SearchResultWebChromeClient(this, mContentView, mVideoView);
      mWebChromeClient.setOnToggledFullscreen((fullscreen) -> {
        toggleFullScreenVideo(fullscreen); // set orientation
      });
    }

    mWebView.setWebViewClient(mWebViewClient);
    mWebView.setWebChromeClient(mWebChromeClient);

    mWebView.setScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
      // Example: scrollY 300 after 270 gives dy 30, above the slop, so the menu hides; a move of
      // 10 either way changes nothing.
      int dy = scrollY - oldScrollY; // interested only in vertical scrolling
      if (dy > FAB_SCROLL_SLOP) {
        setFabVisible(false);
      } else if (dy < -FAB_SCROLL_SLOP) {
        setFabVisible(true);
      }
    });

  }

  final void toggleFullScreenVideo(boolean fullscreen) {
    // The cast requires the host activity to be a SearchResultActivity.
    SearchResultActivity activity = (SearchResultActivity)getActivity();
    log.debug("toggleFullScreenNoActionBar={}", fullscreen);
    if (activity != null) {
      // Fullscreen video may rotate freely; otherwise the screen is held in portrait, following
      // the sensor.
      activity.setRequestedOrientation(fullscreen
        ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
      activity.toggleFullScreenNoActionBar(fullscreen);
    }
  }

  private void setProgressBarProgress(int progress) {
    if (mProgressBar != null) {
      mProgressBar.setProgress(progress);
    }
  }

  private void setProgressBarVisibility(int visibility) {
    if (mProgressBar != null) {
      mProgressBar.setVisibility(visibility);
    }
  }

  private void setFabVisible(boolean visible) {
    if (mFab != null) {
      mFab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  @NonNull
  private String appCachePath() {
    return getActivity().getCacheDir().getAbsolutePath();
  }

  @Override
  public void onPause() {

    super.onPause();
    if (mWebView != null) {
      mWebView.onPause();
    }

  }

  @Override
  public void onDestroyView() {
    if (mWebViewContainer != null) {
      mWebViewContainer.removeAllViews();
      mWebViewContainer = null;
    }
    if (mWebView != null) {
      // Loading is stopped only for a web view that is not on screen.
      if (!mWebView.isShown()) {
        mWebView.stopLoading();
      }
      // The clients are detached before this web view is destroyed. The web view client is reused
      // for the next one.
      mWebView.setWebChromeClient(null);
      mWebView.setWebViewClient(null);
      mWebView.destroy();
      mWebView = null;
    }
    if (mWebChromeClient != null) {
      // Nulling the client makes the next setupWebView create one bound to the newly bound views.
      mWebChromeClient.destroy();
      mWebChromeClient = null;
    }

    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mWebView != null) {
      mWebView.onResume();
    }
  }

  @Override
  public void onDestroy() {
    // The null check skips this when onDestroyView has already released the client.
    if (mWebChromeClient != null) {
      mWebChromeClient.destroy();
      mWebChromeClient = null;
    }
    super.onDestroy();
  }

  public void setWebViewVisibility(int visibility) {
    if (mWebView != null) {
      // Acts only on a real change of the container's visibility, pausing the web view when hidden
      // and resuming it when shown again.
      int currentVisibility = mWebViewContainer.getVisibility();
      if (visibility != currentVisibility) {
        mWebViewContainer.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
          mWebView.onPause();
        } else {
          mWebView.onResume();
        }
      }
    }
  }

  // return true if back press handled
  public boolean onBackPressed() {
    // An open menu is collapsed first; only then does back walk the web view history, and false
    // lets the caller handle it.
    if (mFab.isExpanded()) {
      mFab.collapse();
      return true;
    }
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
      return true;
    }
    return false;
  }

  /**
   * This class is static and holds the fragment weakly, so the chrome client, kept until
   * onDestroyView, never keeps the fragment reachable. Progress updates are dropped once the fragment
   * is gone.
   */
  private static final class SearchResultWebChromeClient extends IqWebChromeClient {

    private final WeakReference<SearchResultFragment> mFragment;

    SearchResultWebChromeClient(@NonNull SearchResultFragment fragment, @Nullable View nonVideoView, @Nullable ViewGroup videoView) {
      super(nonVideoView, videoView);
      if (fragment == null) throw new NullPointerException("fragment");
      mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
      // The base class handles progress first; the value is then forwarded to the fragment's
      // progress bar if the fragment is still reachable.
      super.onProgressChanged(view, progress);
      SearchResultFragment fragment = mFragment.get();
      if (fragment != null) {
        fragment.setProgressBarProgress(progress);
      }
    }

  }

}
