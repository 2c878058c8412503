/*
 * Lazily builds a single UIComponent on the first call and returns it afterwards. The context
 * passed on later calls is ignored.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

public class UIComponentFactory {

    private static UIComponent sComponent;

    public static UIComponent getInstance(Context context) {
        if (sComponent == null) {
            sComponent = DaggerUIComponent.builder()
                    .uIModule(new UIModule(context))
                    .build();
        }
        return sComponent;
    }
}
