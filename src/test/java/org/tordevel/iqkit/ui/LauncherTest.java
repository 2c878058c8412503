package org.tordevel.iqkit.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.tordevel.iqkit.TestSupport;
import org.tordevel.iqkit.ui.app.MainActivity;

/**
 * The start: the Application, then the manifest's launcher, with the server replacement running.
 * It saves the screen shown as target/screen.png (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetIQKit();
    }

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Activity activity = TestSupport.startLauncher();

        assertTrue(activity instanceof MainActivity);
        TestSupport.saveScreen(activity, "target/screen.png");
    }
}
