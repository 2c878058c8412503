/*
 * A WebViewClient that passes URL-override decisions and page start and finish events on to
 * registered listeners, and can wipe the WebView's back history after the next page load.
 * clearHistory only sets a flag. onPageFinished acts on it once the listeners have been told, then
 * clears it.
 */
package org.tordevel.iqkit.ui.webkit;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collection;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IqWebViewClient extends WebViewClient
{
  public interface WebViewListener
  {
    boolean shouldOverrideUrlLoading(String url);
    void onPageStarted(@NonNull WebView view, @NonNull String url);
    void onPageFinished(WebView view, String url);
  }

  private static final Logger log = LoggerFactory.getLogger(IqWebViewClient.class);

  public void addListener(WebViewListener listener) {
    mListeners.add(listener);
  }

  public void removeListener(WebViewListener listener) {
    mListeners.remove(listener);
  }

  public void clearHistory() {
    this.mClearHistory = true;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    log.debug("should override? {}", url);
    for(WebViewListener listener : mListeners) {
      if(listener.shouldOverrideUrlLoading(url)) {
        return true;
      }
    }
    return super.shouldOverrideUrlLoading(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    log.debug("onPageStarted {}", url);
    for(WebViewListener listener : mListeners) {
      listener.onPageStarted(view, url);
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    log.debug("onPageFinished {}", url);
    for(WebViewListener listener : mListeners) {
      listener.onPageFinished(view, url);
    }
    // The flag is reset before clearing, so one clearHistory call affects exactly one finished
    // page.
    if(mClearHistory) {
      mClearHistory = false;
      view.clearHistory();
    }
  }

  private boolean mClearHistory = false;
  /**
   * Backed by an ArrayList, so adding the same listener twice makes it run twice. removeListener
   * drops one occurrence.
   */
  private Collection<WebViewListener> mListeners = new ArrayList<>();
}
