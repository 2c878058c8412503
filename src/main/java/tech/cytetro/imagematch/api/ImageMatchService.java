package tech.cytetro.imagematch.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import org.tordevel.iqkit.IQKit;
import org.tordevel.iqkit.IQKitConfiguration;
import org.tordevel.iqkit.api.NotFoundResponseException;
import org.tordevel.iqkit.util.BitmapUtils;
import org.tordevel.iqkit.util.ServiceUtils;

import retrofit.mime.TypedFile;

import rx.Observable;

/**
 * Static entry point. init must succeed before matchImage; failures are logged and returned as
 * null, never thrown.
 */
public class ImageMatchService {
    /**
     * Longest side, in pixels, that images are scaled down to before upload. Smaller images are
     * sent at their own size.
     */
    private static int LONGEST_SIDE_DESIRED_PIXELS = 640;
    private static Context mContext = null;

    private ImageMatchService() {
    }

    /**
     * Entry method that initializes the TordeVel API, must be called first
     * @param context Application context
     * @param app_id application id
     * @param app_secret application secret
     * @param service_endpoint base URL of the image match service
     */
    public static void init(@NonNull Context context, @NonNull String app_id, @NonNull String app_secret, @NonNull String service_endpoint) {
        try {
            IQKitConfiguration config = new IQKitConfiguration(context);
            config.setAppId(app_id);
            config.setAppSecret(app_secret);
            //set endpoint host: IQKit builds its services from the configuration during init
            Uri uri = Uri.parse(service_endpoint);
            config.setBaseUri(uri);
            //init IQKit library
            IQKit.init(config);
            // The application context lives as long as the process, unlike the caller's context,
            // so it is the one kept in the static field.
            mContext = context.getApplicationContext();
        }
        catch (Exception e) {
            Log.w("ImageMatchService", e);
        }
    }

    /**
     * Sends the image to the server for recognition
     * @param imageFileUri The Uri pointing to the image file to recognize
     * @return A subscribable Observable used to retrieve the server response
     */
    public static Observable<String> matchImage(@NonNull Uri imageFileUri) {
        // Returns null rather than an Observable, so callers must null-check before subscribing.
        if (mContext == null) {
            Log.w("ImageMatchService",  "Image match service is not initialized.");
            return null;
        }

        try {
            //resize bitmap if needed
            Bitmap bitmap = BitmapUtils.getSizeRestrictedBitmap(mContext, imageFileUri, LONGEST_SIDE_DESIRED_PIXELS, false, false);
            if (bitmap == null) {
                Log.w("ImageMatchService",  "Failed to read image " + imageFileUri.toString());
                return null;
            }
            return matchImageInternal(bitmap);
        }
        catch(Exception e) {
            Log.w("ImageMatchService", e.getCause());
            return null;
        }
    }

    /**
     * Sends the image from a Bitmap to the server for recognition
     * @param imageBitmap The Bitmap referencing the image to recognize
     * @return A subscribable Observable used to retrieve the server response
     */
    public static Observable<String> matchImage(@NonNull Bitmap imageBitmap) {
        if (mContext == null) {
            Log.w("ImageMatchService",  "Image match service is not initialized.");
            return null;
        }

        //resize bitmap if needed
        int height = imageBitmap.getHeight();
        int width = imageBitmap.getWidth();
        int max_dimension = (height > width) ? height : width;
        // A longest side of exactly 640 is left unscaled.
        if (max_dimension > LONGEST_SIDE_DESIRED_PIXELS) {
            Bitmap bitmap_out;
            // Example: 1280x960 gives a ratio of 0.5, so 640x480. The int casts truncate: 1000x333
            // gives a ratio of 0.64, so 640x213.
            float resize_ratio = (float)LONGEST_SIDE_DESIRED_PIXELS / (float) max_dimension;
            int scaled_height = (int)(height * resize_ratio);
            int scaled_width = (int)(width * resize_ratio);
            bitmap_out = Bitmap.createScaledBitmap(imageBitmap, scaled_width, scaled_height, true);
            // The caller's bitmap is neither changed nor recycled; only the scaled copy is
            // uploaded.
            imageBitmap = bitmap_out; // override
        }

        return matchImageInternal(imageBitmap);
    }

    private static Observable<String> matchImageInternal(@NonNull Bitmap imageBitmap) {
        // Only failures while building the request are caught here. Server errors reach the
        // subscriber's onError, where isImageNotFoundError picks out a no-match.
        try {
            TypedFile typedFile = ServiceUtils.typedFile(mContext, imageBitmap);
            return  IQKit.getInstance().getTordevelService()
                    .searchByImage(typedFile)
                    .map((match_result -> match_result.getPayload()));
        }
        catch(Exception e) {
            Log.w("ImageMatchService", e.getCause());
            return null;
        }
    }

    /**
     * Retrieves the end point associated to the type of service we want to use
     * @param serviceType the service type we are interested in
     * @return the end point that needs to be initialized
     */
    public static String getServiceEndPoint(@NonNull ServiceType serviceType) {
        switch (serviceType) {
            case STAGING:
                return IQKitConfiguration.getServerUrl(IQKitConfiguration.ServerType.STAGING);
            case PRODUCTION:
                return IQKitConfiguration.getServerUrl(IQKitConfiguration.ServerType.PRODUCTION);
            case DEV:
            // Any ServiceType without its own case falls back to the DEV server.
            default:
                return IQKitConfiguration.getServerUrl(IQKitConfiguration.ServerType.DEV);
        }
    }

    /**
     * Checks if the error retrieved from onError in Subscriber<String> is a NotFoundResponseException
     * @param ex the exception we should check
     * @return true if it's a NotFoundResponseException, false otherwise
     */
    public static boolean isImageNotFoundError(Throwable ex) {
        return ex instanceof NotFoundResponseException;
    }

    public enum ServiceType {
        DEV,
        STAGING,
        PRODUCTION
    }
}
