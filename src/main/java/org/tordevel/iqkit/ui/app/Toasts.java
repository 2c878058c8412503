/*
 * Shows short toasts from a plain string, a string resource id or the message Errors gives for a
 * Throwable, all against one stored context.
 */
package org.tordevel.iqkit.ui.app;

import android.content.Context;
import android.widget.Toast;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.Errors;

public class Toasts {
  @NonNull
  private final Context mContext;

  @NonNull
  private final Errors mErrors;

  @Inject
  public Toasts(@NonNull Context context, @NonNull Errors errors) {
    if (context == null) {
      throw new NullPointerException("context");
    }
    if (errors == null) {
      throw new NullPointerException("errors");
    }
    // Only the application context is kept, so a long-lived Toasts does not hold an Activity.
    mContext = context.getApplicationContext();
    mErrors = errors;
  }

  public void showToast(@NonNull CharSequence msg) {
    if (msg == null) {
      throw new NullPointerException("msg");
    }
    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
  }

  /**
   * No check here: the int goes straight to Toast.makeText as a string resource id.
   */
  public void showToast(int stringResId) {
    Toast.makeText(mContext, stringResId, Toast.LENGTH_SHORT).show();
  }

  public void showToast(@NonNull Throwable e) {
    if (e == null) {
      throw new NullPointerException("e");
    }
    Toast.makeText(mContext, mErrors.getMessage(e), Toast.LENGTH_SHORT).show();
  }
}
