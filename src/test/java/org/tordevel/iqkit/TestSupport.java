package org.tordevel.iqkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.io.UncheckedIOException;

import androidx.test.platform.app.InstrumentationRegistry;

import org.tordevel.iqkit.ar.IQKitAR;
import org.tordevel.iqkit.ui.camera.IqKitScannerActivity;
import org.tordevel.iqkit.ui.injection.UIComponentFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.Notification;
import rx.Observable;

import stubs.server.StubServer;

import tech.cytetro.imagematch.ui.ImageMatchUI;

/**
 * Helpers shared by the tests.
 */
public final class TestSupport {

    /** The port of the endpoint in res/values/settings.xml. */
    public static final int SERVER_PORT = 8089;

    private TestSupport() {
    }

    /**
     * Starts the server replacement on the settings' port, unless it runs already (started by an
     * earlier test class, or by hand).
     */
    public static void startServer() {
        try {
            StubServer.start(SERVER_PORT);
        } catch (UncheckedIOException e) {
            if (!(e.getCause() instanceof BindException)) {
                throw e;
            }
        }
    }

    /**
     * The one item the observable gives, or its error, while the main looper keeps running (work
     * that posts to the main thread and waits, like Picasso's, would hang a plain toBlocking()).
     */
    public static <T> Notification<T> await(Observable<T> observable) {
        AtomicReference<Notification<T>> result = new AtomicReference<>();
        observable.materialize().first().subscribe(result::set);
        long end = System.currentTimeMillis() + 30000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return result.get();
    }

    /**
     * Runs the main looper until the condition holds: network answers come from Schedulers.io()
     * threads and are handled on the main looper. Fails after 30 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.yield();
            ShadowLooper.idleMainLooper();
        }
    }

    /** A copy of one of the server replacement's reference images, as a file: Uri in the app's cache. */
    public static Uri referenceImage(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.copy(new File("stubs/server/data/images", name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return Uri.fromFile(file);
    }

    /** Starts the manifest's launcher as Android would, through the launch intent. */
    public static Activity startLauncher() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        return startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Version A's scanner opened from the main screen through the public entry point,
     * ImageMatchUI.start, which addresses the scanner's component name.
     */
    public static IqKitScannerActivity openScanner() throws ClassNotFoundException {
        Activity main = startLauncher();
        ImageMatchUI.start(main);
        return (IqKitScannerActivity) startActivity(shadowOf(main).getNextStartedActivity());
    }

    /** Starts the activity an intent resolves to, an activity-alias's target for an alias. */
    public static Activity startActivity(Intent intent) throws ClassNotFoundException {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** The activity's visible fragment of the given type, such as the selected tab's. */
    public static <T extends Fragment> T visible(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no visible " + type.getSimpleName());
    }

    /** Hands a running activity a new intent as Android does: paused, onNewIntent, resumed. */
    public static void deliverIntent(Activity activity, Intent intent) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnNewIntent(activity, intent);
        instrumentation.callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into a PNG file. */
    public static void saveScreen(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * IQKit, the UI component and the AR setup keep their instances in static fields, which
     * Robolectric does not reset between tests; each test's application start must find them empty.
     */
    public static void resetIQKit() throws Exception {
        // ButterKnife takes clicks again once the main looper has run; later tests click too.
        ShadowLooper.idleMainLooper();
        clear(IQKit.class, "sInstance");
        clear(UIComponentFactory.class, "sComponent");
        clear(IQKitAR.class, "sIQKitAR");
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
