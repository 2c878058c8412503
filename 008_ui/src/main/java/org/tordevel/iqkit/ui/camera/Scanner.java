/*
 * Decodes camera preview frames with ZBar on a background thread and posts the decoded barcodes to
 * the main thread. Frames enter through scan(), which wraps each one as a grayscale image and
 * queues it. A worker started by setEnabled(true) takes frames one at a time, scans each with a
 * newly configured ImageScanner and hands the list to the listener through a main-looper Handler.
 * setEnabled(false) interrupts the worker; frames left in the queue stay there for the next
 * worker.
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

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class Scanner {

    private static final Logger log = LoggerFactory.getLogger(Scanner.class);

    private static final List<BarcodeFormat> BARCODE_FORMATS;

    private static final int SCAN_RESULT_NO_SYMBOLS = 0;

    private static final int SCAN_RESULT_ERROR = -1;

    private static final String IMAGE_FORMAT = "Y800";

    static {
        // Loads the native iconv library when the class initialises; if it cannot be found, the
        // class fails with an UnsatisfiedLinkError.
        System.loadLibrary("iconv");
        BARCODE_FORMATS = BarcodeFormat.ALL_FORMATS;
    }

    interface OnScanListener {

        void onScan(@NonNull List<ScanResult> scanResults);
    }

    @NonNull
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds at most five frames; scan() uses offer, so a frame arriving while the queue is full is
     * dropped instead of blocking the caller.
     */
    @NonNull
    private final BlockingQueue<Image> mQueue = new ArrayBlockingQueue<Image>(5);

    @NonNull
    private final OnScanListener mOnScanListener;

    /**
     * Non-null exactly while a worker has been started and not stopped; isEnabled and setEnabled
     * derive the state from it.
     */
    @Nullable
    private Thread mThread;

    Scanner(@NonNull final OnScanListener onScanListener) {
        if (onScanListener == null) {
            throw new NullPointerException("onScanListener");
        }
        mOnScanListener = onScanListener;
    }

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

    void scan(@NonNull final byte[] data, final int width, final int height) {
        if (data == null) {
            throw new NullPointerException("data");
        }
        mQueue.offer(newImage(data, width, height));
    }

    private void start() {
        mThread = new Thread() {
            @Override
            public void run() {
                scan();
            }
        };
        mThread.start();
    }

    private void stop() {
        if (mThread != null) {
            // Interrupting breaks the worker out of take(); the reference is cleared at once, so a
            // later start() creates a fresh thread even if the old one is still finishing a scan.
            mThread.interrupt();
            mThread = null;
        }
    }

    private void scan() {
        try {
            Image image;
            // take() blocks until a frame arrives and never returns null, so the loop ends only on
            // interruption or an unexpected Throwable. A ScanException for one frame is logged,
            // and the next frame is taken.
            while ((image = mQueue.take()) != null) {
                try {
                    dispatchResults(scanImage(image));

                } catch (final ScanException e) {
                    log.error("Scan error", e);
                }
            }

        } catch (final InterruptedException e) {
            // Interrupted by stop().
        } catch (final Throwable e) {
            log.error("Error in scan loop", e);
        }
    }

    private void dispatchResults(@NonNull final List<ScanResult> results) {
        if (results == null) {
            throw new NullPointerException("results");
        }
        // Posted to the main looper so the listener, and CameraView's arming of the next callback,
        // run on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOnScanListener.onScan(results);
            }
        });
    }

    @NonNull
    private static List<ScanResult> scanImage(@NonNull final Image image) throws ScanException {
        if (image == null) {
            throw new NullPointerException("image");
        }
        // A fresh scanner per frame means no configuration or state carries over between frames.
        final ImageScanner scanner = newImageScanner();
        final int result = scanner.scanImage(image);
        // -1 means an error and 0 means no symbols; any other value is treated as symbols found,
        // which are then read from getResults.
        switch (result) {
            case SCAN_RESULT_ERROR:
                log.debug("Scan error");
                throw new ScanException("Error scanning preview frame");

            case SCAN_RESULT_NO_SYMBOLS:
                log.debug("No scan results");
                return Collections.emptyList();

            default:
                final ImmutableList.Builder<ScanResult> b = ImmutableList.builder();
                for (final Symbol symbol : scanner.getResults()) {
                    b.add(new ScanResult(symbol.getData(), BarcodeFormat.getFormatById(symbol.getType())));
                }
                final ImmutableList<ScanResult> scanResults = b.build();
                return scanResults;
        }
    }

    @NonNull
    private static Image newImage(@NonNull final byte[] data, final int width, final int height) {
        if (data == null) {
            throw new NullPointerException("data");
        }
        final Image image = new Image();
        image.setData(data);
        image.setSize(width, height);
        // The frame is handed to ZBar as an 8-bit grayscale image of width by height.
        image.setFormat(IMAGE_FORMAT);
        return image;
    }

    @NonNull
    private static ImageScanner newImageScanner() {
        final ImageScanner scanner = new ImageScanner();
        // Symbol type 0 applies to all symbologies: set X/Y density, then disable all.
        scanner.setConfig(0, 256, 3);
        scanner.setConfig(0, 257, 3);
        scanner.setConfig(0, 0, 0);

        // Re-enable each supported format.
        for (final BarcodeFormat format : BARCODE_FORMATS) {
            // Each entry of BarcodeFormat.ALL_FORMATS is switched back on by its id, so only those
            // symbologies are decoded.
            scanner.setConfig(format.getId(), 0, 1);
        }

        return scanner;
    }
}
