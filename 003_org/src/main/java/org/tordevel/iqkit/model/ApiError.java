package org.tordevel.iqkit.model;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;

import com.google.common.base.Joiner;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

import org.tordevel.iqkit.R;
import org.tordevel.iqkit.api.NotFoundResponseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

/**
 * Represents an error result from the api
 */
public class ApiError {

  private static final Logger log = LoggerFactory.getLogger(ApiError.class);

  /**
   * map enum values api will return back to user friendly error strings
   */
  private static Map<String, Integer> sErrorMap;

  static {
    final Map<String, Integer> errors = new HashMap<>();
    errors.put("INVALID", R.string.api_invalid);
    errors.put("NOT_EMAIL", R.string.api_email_not_valid);
    errors.put("NOT_UNIQUE", R.string.api_email_not_unique);
    errors.put("NOT_IMAGE", R.string.api_not_image);
    errors.put("INVALID_IMAGE", R.string.api_invalid_image);
    errors.put("FIRST_NAME_INVALID", R.string.api_first_name_invalid);
    errors.put("GENDER_INVALID", R.string.api_gender_invalid);
    errors.put("BIRTHDATE_INVALID", R.string.api_birthdate_invalid);
    errors.put("PASSWORD_INVALID", R.string.api_password_invalid);
    errors.put("COUPON_NOT_UNIQUE", R.string.api_coupon_not_unique);

    // validation errors
    errors.put("V_PASSWORDS_NOT_MATCHED", R.string.api_passwords_not_matched);
    errors.put("V_PASSWORD_TOO_SHORT", R.string.api_password_too_short);
    errors.put("V_PASSWORD_TOO_LONG", R.string.api_password_too_long);
    errors.put("V_PASSWORD_TOO_SIMPLE", R.string.api_password_too_simple);

    // technical errors
    errors.put("E_INVALID_ARG", R.string.api_invalid_arg);
    errors.put("E_NOT_ALLOWED", R.string.api_not_allowed);
    errors.put("E_NOT_AUTHED", R.string.api_not_authed);
    errors.put("E_NOT_FOUND", R.string.api_not_found);

    // client errors
    errors.put("CLIENT_E_UNKNOWN", R.string.api_client_unknown);
    errors.put("CLIENT_E_USER_NOT_FOUND", R.string.api_user_not_found);
    errors.put("CLIENT_E_NOT_REGISTERED", R.string.api_client_unregistered);
    errors.put("CLIENT_E_FACEBOOK_ERROR", R.string.api_facebook_error);
    errors.put("CLIENT_E_TOKEN_FAILED", R.string.api_token_failed);
    errors.put("CLIENT_E_NONCE_FAILED", R.string.api_nonce_failed);

    // The shared static map is wrapped once at class load, so lookups in getErrors always see
    // exactly the codes registered above.
    sErrorMap = Collections.unmodifiableMap(errors);
  }

  @SerializedName("code") @Nullable String mCode;

  @SerializedName("message") @Nullable String mMessage;

  /**
   * can be any type, depending on the api error reason
   */
  @SerializedName("details") @Nullable Object mDetails;

  /**
   * @return true if this is an api error
   */
  public boolean isError() {
    // A response that has a message or details but no code is not treated as an error.
    return mCode != null;
  }

  /**
   * combine all errors into a comma delimited error string
   *
   * @return a comma delimited string of errors
   */
  public String getErrorString(Context context) {
    // Entries are joined with a bare comma and no space. An empty error list gives an empty
    // string.
    return Joiner.on(",").join(getErrors(context));
  }

  /**
   * return a list of errors contained within this error object
   *
   * @return list of errors as user readable strings
   */
  public List<String> getErrors(Context context) {

    Resources res = context.getResources();
    List<String> errors = new ArrayList<>();

    // Each api code becomes one entry, in the order getApiErrors returns them, and duplicates are
    // kept.
    for (String e : getApiErrors()) {
      if (sErrorMap.containsKey(e)) {
        // convert the error into a user readable string
        errors.add(res.getString(sErrorMap.get(e)));
      } else {
        // unmapped errors will map to the code string which may not be readable
        errors.add(e);
      }
    }

    return errors;
  }

  /**
   * parse the error details into a list of errors (probably enum values) to display
   *
   * @return a list of api errors
   */
  private List<String> getApiErrors() {

    List<String> errors = new ArrayList<>();

    // When details are present, mCode is never added and only the details contribute entries.
    // Details of any other type, such as a number, give an empty list.
    if (mDetails == null) {

      // basic api error without any details
      if (mCode != null) {
        errors.add(mCode);
      }

    } else if (mDetails instanceof String) {

      // error is just a string. add to error list
      errors.add((String) mDetails);

    } else if (mDetails instanceof List) {

      // details is already a list of strings
      errors.addAll((List<String>) mDetails);

    } else if (mDetails instanceof Map) {

      //details is a map. extract each key which contains the field, then return all its values
      Map<String, List<String>> d = (Map<String, List<String>>) mDetails;

      // Field names are dropped and only their values are kept. Their order follows the parsed
      // map's iteration order.
      for (String key : d.keySet()) {

        Object err = d.get(key);

        // error detail "coupon_id" : "NOT_UNIQUE" is remapped to its own api error
        if (key.equals("coupon_id") && err.equals("NOT_UNIQUE")) {
          err = "COUPON_NOT_UNIQUE";
        }

        // a field may hold a single error or a list of errors
        if (err instanceof String) {
          errors.add((String) err);
        } else if (err instanceof List) {
          errors.addAll((List<String>) err);
        }
      }
    }

    return errors;
  }

  @SuppressWarnings("ThrowableInstanceNeverThrown")
  @Nullable
  public static ApiError fromError(@NonNull Throwable throwable) {

    // Null is rejected up front, so a null result always means the throwable held no parseable api
    // error.
    if (throwable == null) {
      throw new NullPointerException("throwable");
    }

    // Parse failures, including a body that is not an ApiError, are logged and returned as null,
    // so callers get no exception from parsing.
    try {
      // Only these two throwable types are parsed for a body. Any other type yields null without
      // logging.
      if (throwable instanceof NotFoundResponseException) {
        log.debug("response is not found exception, attempting to parse");
        NotFoundResponseException e = (NotFoundResponseException) throwable;
        return e.getBodyAs(ApiError.class);
      } else if (throwable instanceof RetrofitError) {
        log.debug("response is retrofit error, attempting to parse");
        retrofit.RetrofitError e = (RetrofitError) throwable;
        return (ApiError) e.getBodyAs(ApiError.class);
      } else {
        return null;
      }
    } catch (Exception e) {
      log.error("response not a valid api error", e);
      return null;
    }
  }

  @Nullable public String getCode() {
    return mCode;
  }

  @Nullable public String getMessage() {
    return mMessage;
  }

  @Nullable public Object getDetails() {
    return mDetails;
  }
}
