package tech.cytetro.imagematch.ui;

import android.app.Activity;

import org.tordevel.iqkit.ui.camera.IqKitScannerActivity;

public class ImageMatchUI {

    /**
     * Not instantiable. Use the static start method.
     */
    private ImageMatchUI() {
    }

    /**
     * Starts an ImageMatch Scanner.
     * @param activity calling activity
     */
    public static void start(Activity activity) {
        // Opens the scanner activity from the calling activity.
        IqKitScannerActivity.start(activity);
    }

}
