/*
 * Saves and restores a WebView through a Bundle. It stores the current URL under its own key next
 * to the WebView's own saved history, so the URL can be read back separately.
 */
package org.tordevel.iqkit.ui.community;

import android.os.Bundle;
import android.webkit.WebView;

import lombok.NonNull;

public class CommunityViewStateHelper {

    private static final String KEY_URL = "url";

    public void saveWebViewState(@NonNull WebView webview, @NonNull Bundle bundle) {
        if (webview == null) {
            throw new NullPointerException("webview");
        }   // endif
        if (bundle == null) {
            throw new NullPointerException("bundle");
        }   // endif
        // The URL is written before saveState so both end up in the same bundle; a WebView with no
        // page stores null.
        bundle.putString(KEY_URL, webview.getUrl());
        webview.saveState(bundle);
    }

    public void restoreWebViewHistoryState(@NonNull WebView webView, @NonNull Bundle bundle) {
        if (webView == null) {
            throw new NullPointerException("webView");
        }   // endif
        if (bundle == null) {
            throw new NullPointerException("bundle");
        }   // endif
        webView.restoreState(bundle);
    }

    public String restoreWebViewUrl(@NonNull Bundle bundle) {
        if (bundle == null) {
            throw new NullPointerException("bundle");
        }   // endif
        // Returns null when no URL was saved.
        return bundle.getString(KEY_URL);
    }

}
