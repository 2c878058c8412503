package org.tordevel.iqkit.ui.uri;

/**
 * onSuccess advances the chain; onCancel and onError both end it.
 */
public interface InstructionHandlerCallback {
    void onSuccess();

    /**
     * Called, when instruction chain execution should be aborted
     */
    void onCancel();

    void onError(Exception e);
}
