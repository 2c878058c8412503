/*
 * Checks that the application start under Robolectric builds the IQKit singleton from the
 * settings' endpoint and app id, with its search, account and database services in place, and that
 * a later init call leaves that instance untouched.
 */
package org.tordevel.iqkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.cytetro.imagematch.api.ImageMatchService;

@RunWith(RobolectricTestRunner.class)
public class IQKitStartTest {

    @After
    public void tearDown() throws Exception {
        // Clears the static instances so that the next test's application start builds IQKit
        // afresh.
        TestSupport.resetIQKit();
    }

    @Test
    public void startInitialisesIQKitOnceWithTheSettingsEndpoint() {
        Application app = RuntimeEnvironment.getApplication();
        IQKit iqKit = IQKit.getInstance();

        assertEquals("http://127.0.0.1:8089", iqKit.getConfiguration().getServerUrl());
        assertEquals("local-app", iqKit.getConfiguration().getAppId());
        assertNotNull(iqKit.getIQKitComponent().getSearchService());
        assertNotNull(iqKit.getIQKitComponent().getTordevelService());
        assertNotNull(iqKit.getIQKitComponent().getDaoSession().getUserProfileDao());

        // A second init with other values; the assertions below show that the first instance and
        // its server URL stay.
        ImageMatchService.init(app, "other", "other", "http://other");
        assertSame(iqKit, IQKit.getInstance());
        assertEquals("http://127.0.0.1:8089", IQKit.getInstance().getConfiguration().getServerUrl());
    }
}
