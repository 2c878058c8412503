/*
 * Holds a user's account details, with field names mapped to server JSON via Gson. Lombok
 * generates the getters, setters and equality. Gender maps to a short string code, and static
 * helpers judge a candidate password.
 */
package org.tordevel.iqkit.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * POJO representing a User's user account details
 */
@Getter
@Setter
@EqualsAndHashCode
public final class UserAccount {
	private static final Logger log = LoggerFactory.getLogger(UserAccount.class);

	public enum Gender {
		/**
		 * Each constant's JSON form matches its getValue string; NOT_SPECIFIED is the empty
		 * string.
		 */
		@SerializedName("m") MALE("m"),
		@SerializedName("f") FEMALE("f"),
		@SerializedName("") NOT_SPECIFIED("");

		private String mValue;

		Gender(final String value) {
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}
	}
	public UserAccount(){}

	public static final int PASSWORD_MIN_LENGTH = 6;

	public static final int MAX_DIGITS_AGE = 2;

	@Nullable @SerializedName("email") String mEmail;
	@Nullable @SerializedName("password") String mPassword;
	@Nullable @SerializedName("first_name") String mFirstName;
	@Nullable @SerializedName("middle_name") String mMiddleName;
	@Nullable @SerializedName("last_name") String mLastName;
	@Nullable @SerializedName("gender") Gender mGender;
	@Nullable @SerializedName("birthdate") String mBirthDate;
	@Nullable @SerializedName("phone") String mMobile;
	@Nullable @SerializedName("phone_prefix") String mMobilePrefix;
	@Nullable @SerializedName("avatar") String mAvatarUrl;
	/**
	 * This field has no SerializedName, so Gson maps it by its field name.
	 */
	Bitmap mAvatarBitmap;

	private static List<Pattern> sPasswordPatterns;

	static {
		final ArrayList<Pattern> patterns = new ArrayList<>();
		patterns.add(Pattern.compile("[a-z]"));
		patterns.add(Pattern.compile("[A-Z]"));
		patterns.add(Pattern.compile("[0-9]"));
		patterns.add(Pattern.compile("[^a-zA-Z0-9]"));
		sPasswordPatterns = Collections.unmodifiableList(patterns);
	}

	public @NonNull String getGenderString() {
		// A null gender yields "", the same as NOT_SPECIFIED.
		return mGender == null ? "" : mGender.getValue();
	}

	public static boolean isPasswordCorrectLength(final CharSequence str) {
		if (str == null) return false;
		// Trimming comes first, so "  abc12  " counts as 5 characters and fails the minimum of 6.
		final String trimmed = str.toString().trim();
		return trimmed.length() >= PASSWORD_MIN_LENGTH;

	}

	public static boolean isPasswordValid(final CharSequence str) {
		if (str == null) return false;

		// Validity rests only on the trimmed length check.
		return isPasswordCorrectLength(str);
	}
}
