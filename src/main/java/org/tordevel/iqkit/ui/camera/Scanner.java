/*
 * Scans camera preview frames for barcodes on a worker thread. scan(byte[], ...) wraps each frame
 * as a gray-scale zBar Image and offers it to a bounded queue. setEnabled(true) starts a thread
 * that takes frames, decodes each one with a freshly configured ImageScanner and posts the
 * resulting list to the main looper for the OnScanListener. setEnabled(false) interrupts that
 * thread, which ends the loop at its next blocking take.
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

/**
 * Scans camera preview frames for barcodes on a background thread, powered by zBar.
 *
 * @see ScanResult
 */
final class Scanner {
    private static final Logger log = LoggerFactory.getLogger(Scanner.class);

    /**
     * Each new ImageScanner enables exactly the decoders for these formats.
     */
    private static final List<BarcodeFormat> BARCODE_FORMATS;

    /**
     * Special return values of ImageScanner.scanImage that are handled before reading symbols.
     */
    private static final int SCAN_RESULT_NO_SYMBOLS = 0;
    private static final int SCAN_RESULT_ERROR = -1;

    // 8-bit, single component, gray scale.
    private static final String IMAGE_FORMAT = "Y800";

    static {
        BARCODE_FORMATS = BarcodeFormat.ALL_FORMATS;
    }

    @NonNull
    private final Handler mHandler;
    @NonNull
    private final BlockingQueue<Image> mQueue;
    @Nullable
    private Thread mThread;

    /**
     * The listener which will be notified when a scan is complete.
     */
    @NonNull
    private OnScanListener mOnScanListener;

    Scanner() {
        super();

        // Bound to the main looper, so listener callbacks always run on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        // Holds up to 5 frames. offer drops a frame when the queue is full instead of blocking the
        // caller.
        mQueue = new ArrayBlockingQueue<Image>(5);
    }

    @NonNull
    private static ImageScanner newImageScanner() {
        ImageScanner scanner = new ImageScanner();
        // x and y density
        scanner.setConfig(0, 256, 3);
        scanner.setConfig(0, 257, 3);

        // disable all
        scanner.setConfig(0, 0, 0);

        // only enable the decoders we want
        for (BarcodeFormat barcodeFormat : BARCODE_FORMATS) {
            // Re-enables the decoder of each listed format after the blanket disable above.
            scanner.setConfig(barcodeFormat.getId(), 0, 1);
        }

        return scanner;
    }

    @NonNull
    private static List<ScanResult> scanImage(@NonNull Image image) throws ScannerException {
        if (image == null) {
            throw new NullPointerException("image");
        }

        // Each frame gets its own scanner, configured from scratch.
        ImageScanner scanner = newImageScanner();

        // Any return value other than these two falls through to reading the symbols.
        switch (scanner.scanImage(image)) {
            case SCAN_RESULT_NO_SYMBOLS:
                return Collections.emptyList();
            case SCAN_RESULT_ERROR:
                log.debug("Scan error");
                throw new ScannerException("Error scanning preview frame");
        }

        ImmutableList.Builder<ScanResult> b = ImmutableList.builder();
        for (Symbol symbol : scanner.getResults()) {
            // A null from getFormatById makes the ScanResult constructor throw. That is not a
            // ScannerException, so scan() catches it as a Throwable and the loop ends.
            b.add(new ScanResult(symbol.getData(), BarcodeFormat.getFormatById(symbol.getType())));
        }
        return b.build();
    }

    interface OnScanListener {
        void onScan(@NonNull List<ScanResult> scanResult);
    }

    /**
     * Starts or stops the scanning thread.
     */
    void setEnabled(boolean enabled) {
        // A non-null thread is the enabled state, so repeated calls with the same flag do nothing.
        boolean alreadyEnabled = mThread != null;
        if (alreadyEnabled == enabled) {
            // nothing to do
            return;
        } else if (enabled) {
            start();
        } else {
            stop();
        }
    }

    public void setScanListener(OnScanListener onScanListener) {
        mOnScanListener = onScanListener;
    }

    boolean isEnabled() {
        return mThread != null;
    }

    /**
     * Queues the provided preview frame for scanning.
     *
     * @param data   The preview frame's raw gray scale image data.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    void scan(@NonNull byte[] data, int width, int height) {
        if (data == null) {
            throw new NullPointerException("data");
        }
        // Frames are queued even while disabled. stop does not drain the queue, so up to 5
        // leftover frames are scanned after the next start.
        mQueue.offer(newImage(data, width, height));
    }

    private void start() {
        // Each start creates a new thread running the private scan loop.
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
            // The interrupt makes a blocked take throw InterruptedException, ending the loop.
            // mThread is cleared at once, so a later start can begin a new thread while the old
            // one is still finishing.
            mThread.interrupt();
            mThread = null;
        }
    }

    private void scan() {
        try {
            Image image;
            // take blocks until a frame arrives. A ScannerException skips only that frame, while
            // any other Throwable is logged and ends the loop.
            while ((image = mQueue.take()) != null) {
                try {
                    dispatchResults(scanImage(image));
                } catch (ScannerException e) {
                    log.error("Scan error", e);
                }
            }
        } catch (InterruptedException e) {
            // done looping
        } catch (Throwable e) {
            log.error("Error in scan loop", e);
        }
    }

    private void dispatchResults(@NonNull final List<ScanResult> results) {
        if (results == null) {
            throw new NullPointerException("results");
        }
        // mOnScanListener is read when the posted task runs, so a listener set later still
        // receives pending results. Frames with no symbols post an empty list.
        mHandler.post(() -> {
            if (mOnScanListener != null) {
                mOnScanListener.onScan(results);
            }
        });
    }

    @NonNull
    private static Image newImage(@NonNull byte[] data, int width, int height) {
        if (data == null) {
            throw new NullPointerException("data");
        }

        // The byte array is handed to the Image, together with the frame size and the gray-scale
        // format tag.
        Image image = new Image();
        image.setData(data);
        image.setSize(width, height);
        // disambiguate the formatting of the bytes we retrieved from the
        // camera preview
        image.setFormat(IMAGE_FORMAT);
        return image;
    }

}
