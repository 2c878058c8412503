package org.tordevel.iqkit.ui.uri;

import android.support.annotation.Nullable;

/**
 * An instruction, consisting of a method and an optional parameter
 */
public class Instruction {
	private String mMethod;

	@Nullable
	private String mParam;

	/**
	 * @param method method
	 * @param param  parameter, may be null if the method doesn't have a parameter
	 */
	Instruction(String method, @Nullable String param) {
		this.mMethod = method;
		this.mParam = param;
	}

	/**
	 * Prints as method/param, e.g. "fullscreen/x". A missing parameter prints as "null".
	 */
	@Override
	public String toString() {
		return String.format("%s/%s", mMethod, mParam);
	}

	public String getMethod() {
		return mMethod;
	}

	@Nullable
	public String getParam() {
		return mParam;
	}
}
