/*
 * Builds request parts for Retrofit. Images become JPEG TypedFile parts backed by temporary files,
 * strings become TypedString parts with null passed through, and passwords become salted PBKDF2
 * hashes. normalizeImage wraps the file-producing step in an Observable, so the work runs only on
 * subscription.
 */
package org.tordevel.iqkit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.google.common.io.ByteSource;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.tordevel.iqkit.search.BadImageException;
import org.tordevel.iqkit.search.Normalizer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import rx.Observable;
import rx.Subscriber;

public final class ServiceUtils {
  private static final Logger log = LoggerFactory.getLogger(ServiceUtils.class);
  private static final String TEMP_FILE_PREFIX = "tordevel-tempfile";
  private static final String IMAGE_MIME_TYPE  = "image/jpeg";

  private ServiceUtils() {
    throw new AssertionError("No instances.");
  }

  public static Observable<TypedFile> normalizeImage(final Uri imageUri, final Normalizer normalizer) {
    return Observable.create(new Observable.OnSubscribe<TypedFile>() {
      @Override
      public void call(final Subscriber<? super TypedFile> subscriber) {
        try {
          log.debug("converting image to typed file...");
          subscriber.onNext(typedFile(imageUri, normalizer));
          subscriber.onCompleted();
        } catch (Exception e) {
          log.debug("error normalising image", e);
          subscriber.onError(e);
        }
      }
    });
  }

  public static TypedFile typedFile(final Uri imageUri, final Normalizer normalizer)
      throws IOException, BadImageException {
    // The normalizer's output is copied into a fresh temp file that has the fixed prefix and,
    // since the suffix is null, the default ".tmp" suffix. It is labelled image/jpeg to match the
    // JPEG format requested here.
    final ByteSource normalized = normalizer.normalize(imageUri, Bitmap.CompressFormat.JPEG);
    final File tempFile = File.createTempFile(TEMP_FILE_PREFIX, null);
    normalized.copyTo(Files.asByteSink(tempFile));
    return new TypedFile(IMAGE_MIME_TYPE, tempFile);
  }

  /**
   * Returns null for a null bitmap, so the result can be passed straight on as an optional part.
   */
  public static TypedFile typedFile(Context context, @Nullable Bitmap bitmap) throws IOException {
    if (bitmap == null) {
      return null;
    }
    File file = BitmapUtils.writeBitmapToFile(context, bitmap);
    return new TypedFile(ServiceUtils.IMAGE_MIME_TYPE, file);
  }

  public static TypedString typedString(@Nullable String value) {
    return value == null ? null : new TypedString(value);
  }

  /**
   * Salted PBKDF2 hash of a password, as Base64 "salt:hash", so the local database never holds the
   * password itself.
   */
  public static String hashPassword(final String password) {
    // Each call draws a new 16-byte random salt, so the same password hashes to a different string
    // every time, and checking a password needs the salt taken from the stored string.
    final byte[] salt = new byte[16];
    new SecureRandom().nextBytes(salt);
    try {
      // HMAC-SHA1 over 10000 iterations with a 256-bit key length yields a 32-byte hash. NO_WRAP
      // keeps each Base64 part on one line, so the ":" separator splits them cleanly. Any
      // GeneralSecurityException is rethrown unchecked as IllegalStateException.
      final byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
          .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
      return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
    } catch (final GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }
}
