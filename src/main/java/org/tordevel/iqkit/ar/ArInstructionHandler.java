/*
 * Turns "ar" URI instructions into ArActivity launch intents, taking the channel id from the
 * instruction parameter.
 */
package org.tordevel.iqkit.ar;

import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import lombok.NonNull;

import org.tordevel.iqkit.ui.uri.BaseInstructionHandler;
import org.tordevel.iqkit.ui.uri.Instruction;

public class ArInstructionHandler extends BaseInstructionHandler {

	@Inject
	public ArInstructionHandler() {
		super("ar");
	}

	@Override
	public boolean canHandleInstruction(@NonNull Instruction instruction) {
		if ( instruction == null ) {
			throw new NullPointerException("instruction");
		}
		
		// Exact, case-sensitive match on the method name.
		return instruction.getMethod().equals("ar");
	}

	@Override
	public Intent getIntent(Context context, Instruction instruction) {
		// parseInt throws NumberFormatException on a non-numeric parameter. A positive id such as
		// "17" opens that channel, while "0" or "-5" falls back to the default channel.
		int channelId = Integer.parseInt(instruction.getParam());
		
		if ( channelId > 0 ) {
			return ArActivity.getStartIntent(context, channelId);
		}
		
		return ArActivity.getStartIntent(context);
	}

}
