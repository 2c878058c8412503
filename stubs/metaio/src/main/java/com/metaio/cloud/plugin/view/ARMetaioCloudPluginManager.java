/*
 * Stand-in written for this project for the Metaio AR SDK (an AR engine and renderer with native
 * code, served by no registry): only what org.tordevel.iqkit.ar.ArActivity uses, doing nothing or
 * the least that lets ArActivity run.
 */
package com.metaio.cloud.plugin.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.metaio.sdk.MetaioWorldPOIManagerCallback;
import com.metaio.sdk.jni.DataSourceEvent;

/**
 * Drives an AR session for an Activity, which forwards its lifecycle here. The stand-in renders
 * nothing: the lifecycle calls and setChannel do nothing, and the callbacks below are never called
 * by it.
 */
public class ARMetaioCloudPluginManager {
    public boolean mIsInLiveMode;

    public ARMetaioCloudPluginManager(Activity activity) {
    }

    /**
     * Adds the (empty, transparent) web view the AR content's HTML layer would show in, beneath the
     * parent's own children.
     */
    public void initARELWebView(ViewGroup parent) {
        WebView webView = new WebView(parent.getContext());
        webView.setBackgroundColor(Color.TRANSPARENT);
        parent.addView(webView, 0);
    }

    public void setChannel(int channelId) {
    }

    public void onActivityCreated() {
    }

    public void onActivityStarted() {
    }

    public void onActivityResumed() {
    }

    public void onActivityPaused() {
    }

    public void onActivityStopped() {
    }

    public void onActivityDestroyed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityConfigurationChanged(Configuration newConfig) {
    }

    public void onServerEvent(DataSourceEvent event) {
    }

    public MetaioWorldPOIManagerCallback getMetaioWorldPOIManagerCallback() {
        return null;
    }

    public void showProgress(boolean show) {
    }

    public void showProgressBar(float progress, boolean show) {
    }
}
