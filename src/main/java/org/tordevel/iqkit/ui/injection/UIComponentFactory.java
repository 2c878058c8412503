/*
 * Lazily builds one UIComponent and keeps it for the whole process.
 */
package org.tordevel.iqkit.ui.injection;

import android.content.Context;

import org.tordevel.iqkit.IQKit;

public class UIComponentFactory {
    private static UIComponent sComponent;
    /**
     * Only the first caller's application context is used; later calls return the cached component
     * and ignore the context they pass.
     */
    public static UIComponent getInstance(Context context) {
        if (sComponent == null) {
            sComponent = DaggerUIComponent.builder()
                    .iQKitComponent(IQKit.getInstance().getIQKitComponent())
                    .uIModule(new UIModule(context.getApplicationContext()))
                    .build();
        }
        return sComponent;
    }
}
