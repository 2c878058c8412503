/*
 * Uploads a brand entry with an optional first name, last name and email and an image to the
 * remote service. The public methods check the required arguments and copy the data behind the
 * image URI into a temporary file through the URI loader. They then send that file together with
 * the text fields as typed multipart values, and delete the file once the call returns or throws.
 * The two-argument overload forwards with no contact details.
 */
package org.tordevel.iqkit.api;

import android.net.Uri;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.io.UriByteSource;
import org.tordevel.iqkit.io.UriLoader;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class LogoramaService {
    /**
     * Prefix of the temporary upload file; because no suffix is given, File.createTempFile falls
     * back to ".tmp".
     */
    private static final String TEMP_FILE_PREFIX = "tordevel-logorama-service";
    /**
     * Content type attached to every uploaded image part; the data behind the URI is never
     * inspected to choose it.
     */
    private static final String IMAGE_MIME_TYPE = "image/jpg";

    @NonNull
    private final TordevelService mTordevelService;
    @NonNull
    private final UriLoader mUriLoader;

    @Inject
    public LogoramaService(@NonNull TordevelService tordevelService, @NonNull UriLoader uriLoader) {
        if (tordevelService == null) {
            throw new NullPointerException("tordevelService");
        }
        if (uriLoader == null) {
            throw new NullPointerException("uriLoader");
        }
        mTordevelService = tordevelService;
        mUriLoader = uriLoader;
    }

    public void addLogoramaItem(@NonNull String brandName, String firstName, String lastName, String email, @NonNull Uri imageUri) throws IOException {
        if (brandName == null) {
            throw new NullPointerException("brandName");
        }
        if (imageUri == null) {
            throw new NullPointerException("imageUri");
        }
        // The copy happens before any request is made, so an IOException here propagates with no
        // request sent and no temporary file left behind.
        TypedFile imageFile = uriToTempFile(imageUri, IMAGE_MIME_TYPE);
        try {
            // Null optional fields become null arguments rather than wrapped strings; exceptions
            // other than InvalidResponseException propagate once the finally block has run.
            mTordevelService.logoramaAddItem(new TypedString(brandName),
                    firstName == null ? null : new TypedString(firstName),
                    lastName == null ? null : new TypedString(lastName),
                    email == null ? null : new TypedString(email),
                    imageFile);
        } catch (InvalidResponseException e) {
            // the response content is not needed
        } finally {
            // Runs on every exit path, so the temporary copy does not outlive the upload; the
            // result of delete is ignored.
            imageFile.file().delete();
        }
    }

    public void addLogoramaItem(@NonNull String brandName, @NonNull Uri imageUri) throws IOException {
        if (brandName == null) {
            throw new NullPointerException("brandName");
        }
        if (imageUri == null) {
            throw new NullPointerException("imageUri");
        }
        addLogoramaItem(brandName, null, null, null, imageUri);
    }

    @NonNull
    @SuppressWarnings("ConstantConditions")
    private TypedFile uriToTempFile(@NonNull Uri uri, @NonNull String mimeType) throws IOException {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        if (mimeType == null) {
            throw new NullPointerException("mimeType");
        }
        // If creating the file fails, the IOException propagates before there is anything to clean
        // up.
        File tempFile = File.createTempFile(TEMP_FILE_PREFIX, null /* suffix */);
        try {
            new UriByteSource(mUriLoader, uri).copyTo(Files.asByteSink(tempFile));
        } catch (IOException e) {
            // Removes the partly written file before rethrowing, because the caller never receives
            // it and could not delete it.
            tempFile.delete();
            throw e;
        }
        return new TypedFile(mimeType, tempFile);
    }
}
