package org.tordevel.iqkit.ui;

import android.content.Context;
import android.support.v4.view.ActionProvider;

/**
 * Base of the app's menu action providers (named by app:actionProviderClass in menu resources).
 */
public abstract class BaseActionProvider extends ActionProvider {

    public BaseActionProvider(Context context) {
        super(context);
    }
}
