/*
 * Shows one web page in a WebView inside an activity, with an optional title in the action bar and
 * the activity progress bar driven by page loading. Callers build the launch intent with getIntent
 * or start, which put the address in the intent data and the title in an extra. The web view is
 * set up and the first page loaded in onContentChanged, which runs when onCreate sets the layout.
 * Links the page navigates to are first offered to the injected UriHandler, and any intents it
 * returns are started instead of loading the link in the view.
 */
package org.tordevel.iqkit.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nextfaze.cheeseknife.Bind;

import javax.annotation.Nullable;
import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.UriHandler;
import org.tordevel.iqkit.ui.app.BaseActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

	private static final Logger log = LoggerFactory.getLogger(WebActivity.class);
    private static final String EXTRA_TITLE = "title";
    private static final Uri LEGAL_URI = Uri.parse("http://legal.vendor.example/app/legal.php");

    @Inject
    UriHandler mUriHandler;

    @Bind
    WebView mWebView;

    private boolean mViewInitialised = false;

    /**
     * The title extra is only added when a title is given, so a null title leaves the extra out
     * and the action bar title is later set to null.
     */
    public static Intent getIntent(@NonNull Context context, @Nullable String title, @NonNull Uri uri) {
        final Intent intent = new Intent(context, WebActivity.class);
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        intent.setData(uri);
        return intent;
    }

    public static void start(@NonNull Context context, @NonNull String title, @NonNull Uri uri) {
        final Intent intent = getIntent(context, title, uri);
        context.startActivity(intent);
    }

    public static void startLegal(@NonNull Context context) {
        WebActivity.start(context, "Legal", LEGAL_URI);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setProgressBarVisibility(true);

        setContentView(R.layout.web_activity);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Injection runs after setContentView, so mUriHandler is not yet set while
        // onContentChanged configures the view; it is first read when the page navigates to a
        // link.
        getActivityComponent().inject(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // onContentChanged can run again on later content changes, and the flag stops the
        // settings, clients and first load from being applied a second time.
        if (mViewInitialised)
            return;

        final Intent intent = getIntent();
        if (intent != null) {
            final ActionBar actionBar = getSupportActionBar();
            final String title = intent.getStringExtra(EXTRA_TITLE);
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }

        final WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 while the activity progress scale runs from 0 to
                // 10000, so for example 45 percent becomes 4500.
                final int val = Math.round(newProgress * 100);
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
				// Returning true stops the WebView from loading the link itself; otherwise the
				// default handling decides.
				if (tryHandleUri(url)) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
        });
        mWebView.loadUrl(getIntent().getData().toString());

        mViewInitialised = true;
    }

	private boolean tryHandleUri(@Nullable String uri) {
		log.debug("try handle uri: {}", uri);
		boolean handled = false;
		if (uri != null) {
			// Every intent the handler returns for the link is started, so the link counts as
			// handled when the list has at least one entry and is left to the WebView when the
			// list is empty.
			for (Intent intent : mUriHandler.handle(this, Uri.parse(uri))) {
				startActivity(intent);
				handled = true;
			}
		}

		return handled;
	}
}
