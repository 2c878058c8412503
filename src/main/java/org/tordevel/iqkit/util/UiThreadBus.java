/*
 * HandlerBus bound to a main-looper Handler, identified by a string or an owner's canonical class
 * name.
 */
package org.tordevel.iqkit.util;

import android.os.Handler;
import android.os.Looper;

public class UiThreadBus extends HandlerBus {

    public UiThreadBus() {
        // The cast selects the String overload, since a bare null is ambiguous.
        this((String) null);
    }

    public UiThreadBus(String identifier) {
        super(new Handler(Looper.getMainLooper()), identifier);
    }

    public UiThreadBus(Object owner) {
        this(owner.getClass());
    }

    public UiThreadBus(Class<?> ownerClass) {
        this(ownerClass.getCanonicalName());
    }

}
