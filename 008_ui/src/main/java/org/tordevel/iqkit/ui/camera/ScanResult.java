/*
 * Holds one decoded barcode string and, when it looks like a link, its parsed Uri. Instances are
 * built by the Scanner and can be passed between components as Parcelables.
 */
package org.tordevel.iqkit.ui.camera;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Patterns;

import javax.annotation.Nullable;

import lombok.NonNull;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

/**
 * Encapsulates the result of a barcode scan.
 */
public final class ScanResult implements Parcelable {

    private static final String TORDEVEL_SCHEME = "tordevel://";

    @NonNull
    private final String mCode;

    @Nullable
    private final Uri mUri;

    ScanResult(@NonNull final String code, @NonNull final BarcodeFormat format) {
        if (code == null) {
            throw new NullPointerException("code");
        }
        if (format == null) {
            throw new NullPointerException("format");
        }
        mCode = code;
        // Precedence makes this (QR code and web URL) or custom scheme: a QR code holding a web
        // address gets a Uri, any format starting with the tordevel scheme gets one too, and a
        // non-QR code holding a web address gets none.
        if (format.equals(BarcodeFormat.QRCODE) && Patterns.WEB_URL.matcher(code).matches()
                || code.startsWith(TORDEVEL_SCHEME)) {
            mUri = Uri.parse(code);

        } else {
            mUri = null;
        }
    }

    /**
     * Get the scanned code as a Uri if it is one, null otherwise.
     */
    @Nullable
    public Uri asUri() {
        return mUri;
    }

    /**
     * Get the scanned code as a String.
     */
    @NonNull
    public String asString() {
        return mCode;
    }

    @Override
    public String toString() {
        return mCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCode);
        dest.writeParcelable(this.mUri, 0);
    }

    /**
     * Restores both fields exactly as written, skipping the checks and Uri detection of the main
     * constructor; a null Uri comes back as null.
     */
    private ScanResult(Parcel in) {
        this.mCode = in.readString();
        this.mUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<ScanResult> CREATOR = new Parcelable.Creator<ScanResult>() {
        public ScanResult createFromParcel(Parcel source) {
            return new ScanResult(source);
        }

        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
