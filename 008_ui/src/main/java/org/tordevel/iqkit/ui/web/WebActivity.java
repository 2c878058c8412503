/*
 * Displays a web page in a WebView, with the page title in the action bar. getIntent and start
 * build the launch Intent, which carries the URI as its data and an optional title extra. onCreate
 * turns on the window progress bar and sets the layout. onContentChanged, which runs once the
 * layout is set, reads the Intent back, configures the WebView and loads the URI. JavaScript, DOM
 * storage, database, app cache and built-in zoom are enabled, and loading progress drives the
 * window progress bar.
 */
package org.tordevel.iqkit.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nextfaze.cheeseknife.InjectView;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.BaseActivity;
import org.tordevel.iqkit.ui.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity
{
   private static final String EXTRA_TITLE = "title";

   @Inject
   Bus mBus;

   @InjectView
   WebView mWebView;

   public static Intent getIntent(@NonNull final Context context, final String title, @NonNull final Uri uri)
   {
      if (context == null)
      {
         throw new NullPointerException("context");
      }

      if (uri == null)
      {
         throw new NullPointerException("uri");
      }

      final Intent intent = new Intent(context, WebActivity.class);

      // Without a title no extra is added, so getStringExtra later returns null and the action bar
      // title is set to null.
      if (title != null)
      {
         intent.putExtra(EXTRA_TITLE, title);
      }

      intent.setData(uri);

      return intent;
   }

   /**
    * Unlike getIntent, this requires a non-null title.
    */
   public static void start(@NonNull final Context context, @NonNull final String title, @NonNull final Uri uri)
   {
      if (context == null)
      {
         throw new NullPointerException("context");
      }

      if (title == null)
      {
         throw new NullPointerException("title");
      }

      if (uri == null)
      {
         throw new NullPointerException("uri");
      }

      context.startActivity(getIntent(context, title, uri));
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // The progress bar is switched on before the content is set.
      setProgressBarVisibility(true);

      setContentView(R.layout.web_activity);
   }

   @Override
   public void onContentChanged()
   {
      super.onContentChanged();

      final Intent intent = getIntent();

      if (intent != null)
      {
         final ActionBar actionBar = getSupportActionBar();

         // The title comes from the launching Intent.
         final String title = intent.getStringExtra(EXTRA_TITLE);

         if (actionBar != null)
         {
            actionBar.setTitle(title);
         }
      }

      final WebSettings settings = mWebView.getSettings();

      settings.setDomStorageEnabled(true);
      settings.setDatabaseEnabled(true);
      settings.setAppCacheEnabled(true);
      settings.setBuiltInZoomControls(true);
      settings.setJavaScriptEnabled(true);

      mWebView.setWebChromeClient(new WebChromeClient()
      {
         @Override
         public void onProgressChanged(final WebView view, final int newProgress)
         {
            // Window progress runs from 0 to 10000, WebView progress from 0 to 100
            int val = Math.round(newProgress * 100);
            // For example, a WebView progress of 50 becomes 5000, halfway along the window bar.
            setProgress(val);
         }
      });

      // With a plain WebViewClient, links clicked in the page load inside this WebView instead of
      // being handed to another app.
      mWebView.setWebViewClient(new WebViewClient());

      // getData is the URI stored by getIntent; an Intent launched without data would throw here.
      mWebView.loadUrl(getIntent().getData().toString());
   }
}
