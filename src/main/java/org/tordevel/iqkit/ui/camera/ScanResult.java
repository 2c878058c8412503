package org.tordevel.iqkit.ui.camera;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Patterns;

import javax.annotation.Nullable;

import lombok.NonNull;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A scanned barcode.
 */
public final class ScanResult implements Parcelable {
    /**
     * Required by Parcelable to rebuild instances on the receiving side.
     */
    public static final Parcelable.Creator<ScanResult> CREATOR = new Parcelable.Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel source) {
            return new ScanResult(source);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
    private static final Logger log = LoggerFactory.getLogger(ScanResult.class);
    private static final String TORDEVEL_SCHEME = "tordevel://";
    @NonNull
    private final String mCode;
    /**
     * The barcode converted to a URI. Only QR barcodes holding web URLs and codes using the TORDEVEL
     * scheme are converted.
     */
    @Nullable
    private final Uri mUri;

    /**
     * Package-private, so only this package can create results. Both arguments are required.
     */
    ScanResult(@NonNull String code, @NonNull BarcodeFormat format) {
        super();

        if (code == null) {
            throw new NullPointerException("code");
        }
        if (format == null) {
            throw new NullPointerException("format");
        }

        log.debug("scan result code: {}, format: {}", code, format);
        mCode = code;
        // && binds tighter than ||. A URI is made for a QR code that matches WEB_URL, or for a
        // code of any format that starts with the TORDEVEL scheme.
        if (format.equals(BarcodeFormat.QRCODE) && Patterns.WEB_URL.matcher(code).matches() ||
                code.startsWith(TORDEVEL_SCHEME)) {
            mUri = Uri.parse(code);
        } else {
            mUri = null;
        }
    }

    /**
     * If the barcode was a URI, it is provided here.
     */
    @Nullable
    public Uri asUri() {
        return mUri;
    }

    /**
     * Provides the raw contents of the barcode.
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

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        dest.writeParcelable(mUri, 0);
    }

    /**
     * Restores from a Parcel without the null checks. The barcode format is not kept across
     * parceling.
     */
    private ScanResult(Parcel in) {
        mCode = in.readString();
        mUri = in.readParcelable(Uri.class.getClassLoader());
    }

}
