/*
 * Contract for a callback that takes a non-null Throwable.
 */
package org.tordevel.iqkit.ui;

import lombok.NonNull;

public interface ErrorHandler {

    void handle(@NonNull Throwable e);
}
