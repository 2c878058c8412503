package org.tordevel.iqkit.ui.webkit;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Fullscreen video: the page's custom view replaces the content view inside the video ViewGroup
 * until the page hides it; the listener hears each switch.
 */
public class IqWebChromeClient extends WebChromeClient {

    public interface OnToggledFullscreen {
        void onToggledFullscreen(boolean fullscreen);
    }

    @Nullable
    private View mContentView;
    @Nullable
    private ViewGroup mVideoView;
    @Nullable
    private View mCustomView;
    @Nullable
    private CustomViewCallback mCustomViewCallback;
    @Nullable
    private OnToggledFullscreen mOnToggledFullscreen;

    public IqWebChromeClient(@Nullable View contentView, @Nullable ViewGroup videoView) {
        mContentView = contentView;
        mVideoView = videoView;
    }

    public void setOnToggledFullscreen(@Nullable OnToggledFullscreen listener) {
        mOnToggledFullscreen = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second custom view while one is showing is closed at once.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        mContentView.setVisibility(View.GONE);
        mVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoView.setVisibility(View.VISIBLE);
        toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mVideoView.removeView(mCustomView);
        mVideoView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mCustomViewCallback.onCustomViewHidden();
        mCustomView = null;
        mCustomViewCallback = null;
        toggledFullscreen(false);
    }

    /**
     * Drops the views and the listener; call when the page's host goes away.
     */
    public void destroy() {
        mContentView = null;
        mVideoView = null;
        mCustomView = null;
        mCustomViewCallback = null;
        mOnToggledFullscreen = null;
    }

    private void toggledFullscreen(boolean fullscreen) {
        if (mOnToggledFullscreen != null) {
            mOnToggledFullscreen.onToggledFullscreen(fullscreen);
        }
    }
}
