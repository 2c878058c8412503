/*
 * Shows a web page inside an activity, with an optional titled toolbar. Callers build the launch
 * intent with getIntent or start, which put the page URI in the intent data and the title and
 * fullscreen flag in extras. Once the content view is set, onContentChanged reads those extras,
 * creates a WebView in the bound container, configures it and loads the URI, and links the page
 * follows are offered to the injected UriHandler first. Back presses walk the WebView history
 * before closing, and lifecycle calls are forwarded to the WebView until onDestroy tears it down.
 */
package org.tordevel.iqkit.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import javax.inject.Inject;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.R2;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.tordevel.iqkit.ui.uri.UriHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lint is told to accept the setJavaScriptEnabled call made in onContentChanged.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

  private static final Logger log = LoggerFactory.getLogger(WebActivity.class);

  private static final String EXTRA_TITLE = "title";
  private static final String EXTRA_FORCE_FULLSCREEN = "force_fullscreen";

  private static final Uri LEGAL_URI = Uri.parse("http://trigger.vendor.example/app/legal.php");

  @BindView(R2.id.web_view_container)
  ViewGroup mWebViewContainer;

  /**
   * Created in onContentChanged rather than bound from the layout, so it stays null until then,
   * which is why the lifecycle methods check for null.
   */
  @Nullable
  WebView mWebView;

  @BindView(R2.id.web_toolbar_title_view)
  TextView mTitleView;

  @BindView(R2.id.web_toolbar_back_img)
  ImageView mBackImg;

  @BindView(R2.id.web_tool_bar)
  public Toolbar mToolbar;

  @BindView(R2.id.web_tool_bar_bg)
  public ImageView mToolbarBg;

  @Inject
  UriHandler mUriHandler;

  /**
   * Guards onContentChanged so that a second call does not add another WebView to the container.
   */
  private boolean mViewInitialised = false;

  /**
   * Without a title the extra is left out, so the toolbar title later reads null and shows no
   * text.
   */
  public static Intent getIntent(@NonNull Context context, @Nullable String title, @NonNull Uri uri, boolean fullscreen) {
    Intent intent = new Intent(context, WebActivity.class);
    if (title != null) {
      intent.putExtra(EXTRA_TITLE, title);
    }
    intent.putExtra(EXTRA_FORCE_FULLSCREEN, fullscreen);
    intent.setData(uri);
    return intent;
  }

  public static void start(@NonNull Context context, @Nullable String title, @NonNull Uri uri) {
    context.startActivity(getIntent(context, title, uri, false));
  }

  public static void startLegal(@NonNull Context context) {
    start(context, context.getString(R.string.legal), LEGAL_URI);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setProgressBarVisibility(true);
    // setContentView triggers onContentChanged, so the WebView is built and starts loading before
    // the injection on the next line.
    setContentView(getLayoutResource());
    getActivityComponent().inject(this);
  }

  @LayoutRes
  protected int getLayoutResource() {
    return R.layout.web_activity;
  }

  @Override
  public void onContentChanged() {
    super.onContentChanged();

    if (mViewInitialised) {
      return;
    }

    Intent intent = getIntent();
    if (intent != null) {
      boolean fullscreen = intent.getBooleanExtra(EXTRA_FORCE_FULLSCREEN, false);
      if (fullscreen) {
        toggleFullScreenNoActionBar(true);
        mToolbar.setVisibility(View.GONE);
        mToolbarBg.setVisibility(View.GONE);
      }
      else {
        String title = intent.getStringExtra(EXTRA_TITLE);
        mTitleView.setText(title);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbarBg.setVisibility(View.VISIBLE);
      }
    }
    // The back image finishes the activity outright, unlike the system back key, which steps
    // through page history first.
    mBackImg.setOnClickListener(view -> finish());

    mWebView = new WebView(getApplicationContext());
    mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    mWebViewContainer.addView(mWebView);

    WebSettings settings = mWebView.getSettings();
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    settings.setAppCacheEnabled(true);
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);
    settings.setJavaScriptEnabled(true);

    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // page progress is 0-100, the activity progress bar expects 0-10000
        int val = Math.round(newProgress * 100);
        WebActivity.this.setProgress(val);
      }

      @Override
      public void onShowCustomView(View view, CustomViewCallback callback) {
        log.info("show custom view: {}", view);
      }
    });
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL itself; when the handler declines,
        // the default is used and the page opens in this WebView.
        return tryHandleUri(url) || super.shouldOverrideUrlLoading(view, url);
      }
    });
    // Requires the launch intent to carry a data URI, which getIntent always sets.
    mWebView.loadUrl(getIntent().getData().toString());
    mViewInitialised = true;
  }

  @Override
  public void onBackPressed() {
    // For example, after following a link from page A to page B, back returns to A; back on A,
    // with no history left, closes the activity.
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mWebView != null) {
      mWebView.onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mWebView != null) {
      mWebView.onResume();
    }
  }

  @Override
  protected void onDestroy() {
    if (mWebView != null) {
      // The clients are detached before destroy so that no progress or navigation callback reaches
      // the activity after it is torn down.
      mWebView.setWebChromeClient(null);
      mWebView.setWebViewClient(null);
      mWebView.destroy();
    }
    mWebViewContainer.removeAllViews();
    super.onDestroy();
  }

  private boolean tryHandleUri(@Nullable String uri) {
    log.debug("try handle uri: {}", uri);
    return mUriHandler.handleUri(this, Uri.parse(uri));
  }

}
