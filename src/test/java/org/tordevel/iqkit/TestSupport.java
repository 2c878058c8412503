package org.tordevel.iqkit;

import java.lang.reflect.Field;

/**
 * Helpers shared by the tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * IQKit keeps its instance in a static field, which Robolectric does not reset between tests;
     * each test's application start must find it empty.
     */
    public static void resetIQKit() throws Exception {
        Field instance = IQKit.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
