/*
 * Shows a web page in a WebView inside a fragment, with its own progress bar. The address is set
 * through create or setNewsUri before the view exists, and onViewCreated loads it once the bound
 * views are ready; updateView can also be called later to load another address. Each load installs
 * clients that show the bar, feed it the page progress and hide it when the page finishes.
 * onDestroy destroys the WebView and clears the field.
 */
package org.tordevel.iqkit.ui.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.nextfaze.cheeseknife.Bind;

import lombok.NonNull;

import org.tordevel.iqkit.ui.R;
import org.tordevel.iqkit.ui.app.BaseFragment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("SetJavaScriptEnabled")
public class WebFragment extends BaseFragment {

	private final static Logger log = LoggerFactory.getLogger(WebFragment.class);
    @Bind
    private WebView mWebView;
    @Bind
    ProgressBar mProgressBar;
    ViewGroup mWebViewContainer;

    @Nullable
    private Uri mNewsUri;

	@NonNull
	public static WebFragment create(@NonNull Uri newsUri) {
		WebFragment fragment = new WebFragment();
		// The address is kept only in a field, not in the fragment arguments.
		fragment.setNewsUri(newsUri);
		return fragment;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);

        // Nothing is loaded when no address was set; the page appears only once updateView is
        // called with an address after the view exists.
        if (mNewsUri != null) {
            updateView(mNewsUri.toString());
        }
    }

    @Override
    public void onDestroy() {
		if (mWebView != null) {
			// Destroying frees the WebView's resources, and the field is nulled so the null check
			// skips it if onDestroy runs again.
			mWebView.destroy();
			mWebView = null;
		}
        super.onDestroy();
    }

    public void updateView(@NonNull final String newsUrl) {
        mProgressBar.setVisibility(View.VISIBLE);

        // Both clients are replaced on every call, so only the latest call's callbacks drive the
        // progress bar.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(@NonNull final WebView view, @NonNull String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar restarts at 0 for each page, including pages reached by following links
                // inside the view.
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setProgress(100);
                mProgressBar.setVisibility(View.GONE);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The WebView reports progress from 0 to 100, and that value goes to the bar
                // unchanged.
                mProgressBar.setProgress(progress);
            }
        });

        mWebView.loadUrl(newsUrl);
    }

    @Nullable
    public Uri getNewsUri() {
        return mNewsUri;
    }

    public void setNewsUri(@Nullable Uri mNewsUri) {
        this.mNewsUri = mNewsUri;
    }
}
