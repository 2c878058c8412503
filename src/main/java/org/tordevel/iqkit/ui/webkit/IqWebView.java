/*
 * A WebView that passes each scroll change, with both the new and old offsets, to an optional
 * listener after the base class has handled it. It can also send downloads the page starts to the
 * system DownloadManager. useDownloadManager installs or clears that download listener. Only http
 * and https links are queued, and the file name is guessed from the URL, content disposition and
 * MIME type.
 */
package org.tordevel.iqkit.ui.webkit;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

/**
 * WebView that reports scroll changes to one listener and can hand downloads to the system
 * DownloadManager.
 */
public class IqWebView extends WebView {

    public interface ScrollChangeListener {
        void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    @Nullable
    private ScrollChangeListener mScrollChangeListener;

    public IqWebView(Context context) {
        super(context);
    }

    public IqWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(@Nullable ScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    /**
     * True: a download the page starts is enqueued with DownloadManager into the public Downloads
     * folder, with a notification. False: no download listener.
     */
    public void useDownloadManager(boolean use) {
        // Passing false sets a null download listener, which removes any earlier one.
        setDownloadListener(use ? (url, userAgent, contentDisposition, mimeType, contentLength) -> {
            Uri uri = Uri.parse(url);
            // Other schemes, such as data or blob URLs, are dropped silently because the
            // DownloadManager.Request constructor rejects any URI that is not HTTP or HTTPS.
            if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                return;
            }
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setMimeType(mimeType)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
            ((DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } : null);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // The listener is null until one is set, and setting null clears it again.
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChanged(this, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }
}
