/*
 * Matches an instruction by comparing its method with a fixed name, and runs it by starting the
 * activity that a subclass's getIntent builds. When getIntent returns null, onCancel is reported
 * instead of onSuccess, so no activity starts.
 */
package org.tordevel.iqkit.ui.uri;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.common.base.Objects;

public abstract class BaseInstructionHandler implements InstructionHandler {
	@NonNull
	private String mInstructionName;

	public BaseInstructionHandler(@NonNull String instructionName) {
		mInstructionName = instructionName;
	}

	@Override
	public boolean canHandleInstruction(@NonNull Instruction instruction) {
		// A null method never matches, because the name passed to the constructor is non-null.
		return Objects.equal(instruction.getMethod(), mInstructionName);
	}

	@Override
	public void handleInstruction(@NonNull Context context, Instruction instruction, InstructionHandlerCallback callback) {
		Intent intent = getIntent(context, instruction);
		if (intent != null) {
			context.startActivity(intent);
			callback.onSuccess();

		} else {
			callback.onCancel();
		}
	}
}
