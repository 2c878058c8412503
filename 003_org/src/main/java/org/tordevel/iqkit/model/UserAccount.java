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
import lombok.extern.slf4j.Slf4j;

/**
 * Simple user account POJO.
 */
@Slf4j
@EqualsAndHashCode
public final class UserAccount {

    // Password length limits
    private static final int PASSWORD_MIN_LENGTH = 6;
    /**
     * Limits are inclusive and counted in UTF-16 chars by CharSequence.length(). A password of 6
     * or 32 chars passes.
     */
    private static final int PASSWORD_MAX_LENGTH = 32;

    /**
     * The list is unmodifiable after static init, so its four patterns are fixed for the whole
     * process.
     */
    private static List<Pattern> sPasswordPatterns;

    static {
        // ensure password "strength"
        ArrayList<Pattern> patterns = new ArrayList<>();
        patterns.add(Pattern.compile("[a-z]"));
        patterns.add(Pattern.compile("[A-Z]"));
        patterns.add(Pattern.compile("[0-9]"));
        // Any character outside ASCII letters and digits counts here, including spaces and
        // accented letters such as "é".
        patterns.add(Pattern.compile("[^a-zA-Z0-9]"));
        // at least 3 of those with above length
        sPasswordPatterns = Collections.unmodifiableList(patterns);
    }

    @Setter
    @Getter
    @Nullable
    @SerializedName("email")
    String mEmail;

    // Password
    @Nullable
    @SerializedName("password")
    @Setter
    @Getter
    String mPassword;

    @Setter
    @Getter
    @Nullable
    @SerializedName("first_name")
        String mFirstName;
    @Setter
    @Getter
    @Nullable
    @SerializedName("middle_name")
        String mMiddleName;
    @Setter
    @Getter
    @Nullable
    @SerializedName("last_name")
        String mLastName;
    @Setter
    @Getter
    @Nullable
    @SerializedName("gender")
    Gender mGender;
    @Setter
    @Getter
    @Nullable
    @SerializedName("birthdate")
        String mBirthDate;

    @Setter
    @Getter
    @Nullable
    @SerializedName("phone")
        String mMobile;
    @Setter
    @Getter
    @Nullable
    @SerializedName("phone_prefix")
        String mMobilePrefix;

    // Profile pictures
    @Setter
    @Getter
    @Nullable
    @SerializedName("avatar")
        String mAvatarUrl;
    /**
     * This field has no serialized name, unlike the others, yet it still takes part in equals and
     * hashCode.
     */
    @Setter
    @Getter
    Bitmap mAvatarBitmap;

    /**
     * Returns "" for a null gender, otherwise the wire value "m" or "f". It never returns null.
     */
    @NonNull
    public String getGenderString() {
        return mGender == null ? "" : mGender.getValue();
    }

    /**
     * Evaluates the given password for length requirements to be valid.
     *
     * @param password the password
     * @return true if the length objective is fulfilled, false otherwise
     */
    public static boolean isPasswordCorrectLength(CharSequence password) {
        if (null == password) {
            return false;
        }
        return password.length() >= PASSWORD_MIN_LENGTH && password.length() <= PASSWORD_MAX_LENGTH;
    }

    /**
     * Evaluates the given password for {@link #isPasswordCorrectLength} and 3 out of 4 complexity
     * requirements to be valid.
     *
     * @param password the password
     * @return true if it is a valid password, false otherwise
     */
    public static boolean isPasswordValid(CharSequence password) {
        // Null is rejected here before any pattern runs; the length check repeats the null check
        // on its own.
        if (null == password) {
            return false;
        }

        int numTestsPassed = 0;

        for (Pattern pattern : sPasswordPatterns) {
            // find() looks for a match anywhere in the password, so a single character of a class
            // is enough.
            if (pattern.matcher(password).find()) {
                numTestsPassed++;
            }
        }

        // For example, "Abc123" matches lowercase, uppercase and digit (3 of 4) at length 6 and is
        // valid. "abc123" matches only 2 and fails whatever its length.
        return numTestsPassed >= 3 && isPasswordCorrectLength(password);
    }

    /**
     * Possible genders.
     */
    public static enum Gender {
        /**
         * The Gson names and mValue must stay the same, or getGenderString and the JSON form
         * disagree.
         */
        @SerializedName("m") MALE("m"),
        @SerializedName("f") FEMALE("f");

        @Getter
        private String mValue;

        Gender(String value) {
            mValue = value;
        }
    }

}
