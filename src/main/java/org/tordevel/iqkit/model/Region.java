package org.tordevel.iqkit.model;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;

/**
 * A beacon region of the legacy /beacons.php list.
 */
@EqualsAndHashCode
public final class Region {
	@SerializedName("uuid") String mUuid;
	@SerializedName("major") Integer mMajor;
	@SerializedName("minor") Integer mMinor;
}
