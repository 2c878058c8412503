/*
 * Extends WebViewClient to pass page events on to registered listeners and to ask the user before
 * loading past an SSL error. Listeners are kept in a copy-on-write list, so a listener may be
 * added or removed while a callback loop runs; the loop keeps its snapshot. A history clear asked
 * for through clearHistory waits until the next page finishes and then runs once on that WebView.
 * SSL errors open an AlertDialog built from the constructor's context, so that context must be one
 * that can show a dialog, such as an Activity.
 */
package org.tordevel.iqkit.ui.webkit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.tordevel.iqkit.ui.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IqWebViewClient extends WebViewClient {

    private static final Logger log = LoggerFactory.getLogger(IqWebViewClient.class);

    /**
     * A no-op listener that never claims a URL, so subclasses override only the callbacks they
     * need.
     */
    public static class SimpleWebViewListener implements WebViewListener {
        @Override
        public void onPageStarted(@NonNull WebView view, @NonNull String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            return false;
        }
    }

    public interface WebViewListener {
        /**
         * Called after the page was started to load.
         *
         * @param view the view that awoke this call.
         * @param url  the url of the page.
         */
        void onPageStarted(@NonNull WebView view, @NonNull String url);

        /**
         * Called after the page finished loading.
         *
         * @param view the view that awoke this call.
         * @param url  the url of the page.
         */
        void onPageFinished(WebView view, String url);

        /**
         * If you return true it will override url loading.
         *
         * @param url the current url.
         * @return true = override.
         */
        boolean shouldOverrideUrlLoading(String url);
    }

    private Context mContext;

    @NonNull
    private Collection<WebViewListener> mListeners = new CopyOnWriteArrayList<>();

    public IqWebViewClient(Context context) {
        mContext = context;
    }

    public void addListener(@NonNull WebViewListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(@NonNull WebViewListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Set by clearHistory and reset in onPageFinished, so each request clears history once, after
     * the next page has loaded.
     */
    private boolean mClearHistory;

    public void clearHistory() {
        mClearHistory = true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        log.debug("should override? {}", url);
        // The first listener that returns true ends the loop and claims the URL, and later
        // listeners are not asked. If none claims it, the base WebViewClient decides.
        for (WebViewListener listener : mListeners) {
            if (listener.shouldOverrideUrlLoading(url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        log.debug("onPageStarted {}", url);
        for (WebViewListener listener : mListeners) {
            listener.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        log.debug("onPageFinished {}", url);
        for (WebViewListener listener : mListeners) {
            listener.onPageFinished(view, url);
        }
        // The flag is reset before clearing, so a later page finish does not clear history again
        // unless clearHistory is called anew.
        if (mClearHistory) {
            mClearHistory = false;
            view.clearHistory();
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        // Each way out of the dialog settles the handler. The negative button and a cancel, such
        // as a back press, both stop the load, and only the positive button lets it proceed.
        log.debug("onReceivedSslError {}", view.getUrl());
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title_ssl);
        builder.setMessage(R.string.dialog_message_ssl);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setPositiveButton(R.string.continue_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
            }
        });
        builder.show();
    }
}
