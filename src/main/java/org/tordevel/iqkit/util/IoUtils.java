/*
 * Closes one or several Closeables and logs any IOException at error level instead of throwing it,
 * so cleanup code keeps going past a failed close.
 */
package org.tordevel.iqkit.util;

import android.support.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IoUtils {
  private static final Logger log = LoggerFactory.getLogger(IoUtils.class);

  private IoUtils() {
    throw new IllegalAccessError("no instances");
  }

  /**
   * A null argument is skipped. Only IOException is caught, so a RuntimeException from close still
   * propagates.
   */
  public static void closeQuietly(@Nullable Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        log.error("error closing {}", closeable, e);
      }
    }
  }

  /**
   * A null array throws, but null elements inside it are skipped by the single-argument overload,
   * and one failed close does not stop the rest.
   */
  public static void closeQuietly(@NonNull Closeable... closeables) {
    if (closeables == null) {
      throw new NullPointerException("closeables");
    }

    for (Closeable closeable : closeables) {
      closeQuietly(closeable);
    }
  }
}
