package org.tordevel.iqkit.ui.uri;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import lombok.NonNull;

/**
 * One kind of chain instruction. UriHandler asks the registered handlers in order and uses the
 * first that accepts. UriHandler.getIntent also calls getIntent alone, without executing.
 */
public interface InstructionHandler {

    /**
     * Defines whether a certain instructionHandler is able to execute a certain Instruction
     *
     * @param instruction method to run
     * @return true or false
     */
    boolean canHandleInstruction(@NonNull Instruction instruction);

    /**
     * @param instruction method to run
     * @return new Intent for specified method and parameter or null if the URI was not recognized
     */
    @Nullable
    Intent getIntent(Context context, @NonNull Instruction instruction);

    /**
     * Executes one instruction out of a chain and reports the result to the callback.
     *
     * @param context context for instruction execution
     * @param instruction instruction to execute
     * @param callback receives the result of the execution
     */
    void handleInstruction(@NonNull Context context, @NonNull Instruction instruction, @NonNull InstructionHandlerCallback callback);
}
