/*
 * Decodes barcodes from camera frames on a background thread and posts the results to the main
 * thread. scan() turns each frame into a Y800 zbar Image and offers it to a bounded queue. A
 * worker thread, created by setEnabled(true) and interrupted by setEnabled(false), takes images
 * one at a time and scans each with a freshly configured ImageScanner. The resulting ScanResult
 * lists go to the OnScanListener through a main-looper Handler, so the listener always runs on the
 * UI thread.
 */
package org.tordevel.iqkit.ui.camera;

import android.os.Handler;
import android.os.Looper;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.annotation.Nullable;

import lombok.NonNull;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class Scanner {
    private static final Logger log = LoggerFactory.getLogger(Scanner.class);

    static {
        // Loads the native iconv library when the class is first used, before any zbar object is
        // created.
        System.loadLibrary("iconv");
    }

    private static final List<BarcodeFormat> BARCODE_FORMATS = BarcodeFormat.ALL_FORMATS;

    private static final int SCAN_RESULT_NO_SYMBOLS = 0;
    private static final int SCAN_RESULT_ERROR = -1;

    private static final String IMAGE_FORMAT = "Y800";

    @NonNull
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds at most five pending frames; offer() in scan drops a new frame without blocking when
     * the queue is full.
     */
    @NonNull
    private final BlockingQueue<Image> mQueue = new ArrayBlockingQueue<Image>(5);
    @NonNull
    private final OnScanListener mOnScanListener;

    @Nullable
    private Thread mThread;

    Scanner(@NonNull final OnScanListener onScanListener) {
        if (onScanListener == null) throw new NullPointerException("onScanListener");
        mOnScanListener = onScanListener;
    }

    /**
     * Does nothing when the requested state already holds, so repeated calls never start a second
     * thread.
     */
    void setEnabled(final boolean enabled) {
        final boolean alreadyEnabled = mThread != null;
        if (alreadyEnabled != enabled) {
            if (enabled) {
                start();
            } else {
                stop();
            }
        }
    }

    boolean isEnabled() {
        return mThread != null;
    }

    void scan(@NonNull final byte[] data, final int w, final int h) {
        if (data == null) throw new NullPointerException("data");
        // Y800 reads the data as one luminance byte per pixel, so only the first w*h bytes of the
        // frame are scanned.
        mQueue.offer(newImage(data, w, h));
    }

    /**
     * A new thread is started on every enable. Frames still queued from before a stop are taken by
     * the next thread.
     */
    private void start() {
        mThread = new Thread() {
            @Override
            public void run() {
                Scanner.this.scan();
            }
        };
        mThread.start();
    }

    private void stop() {
        if (mThread != null) {
            // Interrupting makes the blocking take() in the loop throw InterruptedException, which
            // ends run().
            mThread.interrupt();
            mThread = null;
        }
    }

    private void scan() {
        try {
            Image image;
            // take() blocks until a frame arrives, so the loop sleeps while no frames are queued.
            // A ScannerException skips only that frame and posts nothing for it.
            while ((image = mQueue.take()) != null) {
                try {
                    final List<ScanResult> results = scanImage(image);
                    dispatchResults(results);
                } catch (ScannerException e) {
                    log.error("Scan error", e);
                }
            }
        } catch (InterruptedException e) {
            // interrupted by stop()
        } catch (Throwable e) {
            log.error("Error in scan loop", e);
        }
    }

    private void dispatchResults(@NonNull final List<ScanResult> results) {
        if (results == null) throw new NullPointerException("results");
        // Results are posted even when empty; CameraView relies on every successful scan reaching
        // the listener so it can request the next frame.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOnScanListener.onScan(results);
            }
        });
    }

    @NonNull
    private static List<ScanResult> scanImage(@NonNull final Image image)
            throws ScannerException {
        if (image == null) throw new NullPointerException("image");
        // A new scanner is built and configured for every frame, so no state carries over between
        // frames.
        final ImageScanner scanner = newImageScanner();
        final int result = scanner.scanImage(image);
        // A result of -1 becomes a ScannerException, and 0 returns an empty list without reading
        // symbols; any other value collects the decoded symbols below.
        switch (result) {
            case SCAN_RESULT_ERROR:
                log.debug("Scan error");
                throw new ScannerException("Error scanning preview frame");
            case SCAN_RESULT_NO_SYMBOLS:
                return Collections.emptyList();
            default:
                break;
        }
        final ImmutableList.Builder<ScanResult> b = ImmutableList.builder();
        for (final Symbol symbol : scanner.getResults()) {
            // Each symbol's type id is mapped back to a BarcodeFormat through the same ids that
            // newImageScanner enabled.
            b.add(new ScanResult(symbol.getData(), BarcodeFormat.getFormatById(symbol.getType())));
        }
        return b.build();
    }

    @NonNull
    private static Image newImage(@NonNull final byte[] data, final int w, final int h) {
        if (data == null) throw new NullPointerException("data");
        final Image image = new Image();
        image.setData(data);
        image.setSize(w, h);
        image.setFormat(IMAGE_FORMAT);
        return image;
    }

    @NonNull
    private static ImageScanner newImageScanner() {
        final ImageScanner scanner = new ImageScanner();
        // Symbol type 0 applies the setting to every symbology. A density of 3 on both axes
        // samples every third line.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        // disable all symbologies, then enable only the supported formats
        scanner.setConfig(0, Config.ENABLE, 0);
        for (final BarcodeFormat barcodeFormat : BARCODE_FORMATS) {
            // Re-enables each format in BarcodeFormat.ALL_FORMATS by its zbar id.
            scanner.setConfig(barcodeFormat.getId(), Config.ENABLE, 1);
        }
        return scanner;
    }

    interface OnScanListener {
        void onScan(@NonNull final List<ScanResult> scanResults);
    }
}
