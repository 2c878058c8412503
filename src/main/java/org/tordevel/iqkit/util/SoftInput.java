package org.tordevel.iqkit.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import lombok.NonNull;

/**
 * Methods for working with the software keyboard.
 */
public class SoftInput {
  private SoftInput() {}

  /**
   * Shows the soft keyboard for the given view.
   *
   * @param v the view to receive the input
   */
  public static void showSoftInput(@NonNull View v) {
    // Throws with the parameter name when the view is null, before the system service is looked
    // up.
    if (v == null) throw new NullPointerException("v");
    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    // SHOW_IMPLICIT asks for the keyboard without an explicit user request, so the input method
    // may decline.
    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
  }
}
