package org.tordevel.iqkit.model;

import android.content.Context;
import android.content.res.Resources;

import com.google.common.base.Joiner;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.tordevel.iqkit.R;
import org.tordevel.iqkit.api.NotFoundResponseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

/**
 * Representation of an API error.
 */
public class ApiError
{
	/**
	 * Logger
	 */
	private static final Logger log = LoggerFactory.getLogger( ApiError.class );

	/**
	 * Error map:
	 */
	private static Map<String, Integer> sErrorMap;

	// Map codes to messages
	static
	{
		// Maps server error codes to string resource ids. Codes not listed here are shown verbatim
		// by getErrors.
		Map<String,Integer> errors = new HashMap<String, Integer>();
		errors.put( "INVALID", R.string.api_invalid );
		errors.put( "NOT_EMAIL", R.string.api_email_not_valid );
		errors.put( "NOT_UNIQUE", R.string.api_email_not_unique );
		errors.put( "NOT_IMAGE", R.string.api_not_image );
		errors.put( "INVALID_IMAGE", R.string.api_invalid_image );
		errors.put( "FIRST_NAME_INVALID", R.string.api_first_name_invalid );
		errors.put( "GENDER_INVALID", R.string.api_gender_invalid );
		errors.put( "BIRTHDATE_INVALID", R.string.api_birthdate_invalid );
		errors.put( "PASSWORD_INVALID", R.string.api_password_invalid );
		errors.put( "COUPON_NOT_UNIQUE", R.string.api_coupon_not_unique );
		errors.put( "V_PASSWORDS_NOT_MATCHED", R.string.api_passwords_not_matched );
		errors.put( "V_PASSWORD_TOO_SHORT", R.string.api_password_too_short );
		errors.put( "V_PASSWORD_TOO_LONG", R.string.api_password_too_long );
		errors.put( "V_PASSWORD_TOO_SIMPLE", R.string.api_password_too_simple );
		errors.put( "E_INVALID_ARG", R.string.api_invalid_arg );
		errors.put( "E_NOT_ALLOWED", R.string.api_not_allowed );
		errors.put( "E_NOT_AUTHED", R.string.api_not_authed );
		errors.put( "E_NOT_FOUND", R.string.api_not_found );
		errors.put( "CLIENT_E_UNKNOWN", R.string.api_client_unknown );
		errors.put( "CLIENT_E_USER_NOT_FOUND", R.string.api_user_not_found );
		errors.put( "CLIENT_E_NOT_REGISTERED", R.string.api_client_unregistered );
		errors.put( "CLIENT_E_FACEBOOK_ERROR", R.string.api_facebook_error );
		errors.put( "CLIENT_E_TOKEN_FAILED", R.string.api_token_failed );
		errors.put( "CLIENT_E_NONCE_FAILED", R.string.api_nonce_failed );
		// Made unmodifiable so the shared static map cannot change after the class is initialised.
		sErrorMap = Collections.unmodifiableMap( errors );
	}

	/**
	 * Error code
	 */
	@SerializedName( "code" )
	@Nullable
	String mCode;

	/**
	 * Error message
	 */
	@SerializedName( "message" )
	@Nullable
	String mMessage;

	/**
	 * Error details
	 */
	@SerializedName( "details" )
	@Nullable
	Object mDetails;

	/**
	 * @return      Whether the current object is an error.
	 */
	public boolean isError() {

		// Only the code decides this. A response with a message or details but no code is not
		// treated as an error.
		return mCode != null;
	}

	/**
	 * @param context   Context for translation of errors
	 * @return          Error string as a single string
	 */
	@NonNull
	public String getErrorString(Context context)
	{
		// Joins the messages with a comma, for example ["a", "b"] gives "a,b". An empty list gives
		// "".
		return Joiner.on(",").join(getErrors(context));
	}

	/**
	 * @param context   Context for translation of errors
	 * @return          Error as a list of errors
	 */
	@NonNull
	public List<String> getErrors(Context context)
	{
		Resources resources = context.getResources();
		List<String> errors = new ArrayList<String>();
		for ( String error : getApiErrors() ) {

			// Uses the translated text when the code is known and keeps the raw code otherwise.
			if ( sErrorMap.containsKey( error ) )
				errors.add( resources.getString( sErrorMap.get( error ) ) );
			else
				errors.add( error );
		}
		return errors;
	}

	/**
	 * Get the errors from details.
	 *
	 * mDetails could be a single string, a list of strings or a map of string => list of strings.
	 *
	 * @return List of errors
	 */
	@NonNull
	private List<String> getApiErrors()
	{
		List<String> errors = new ArrayList<String>();

		// Without details, the code is the only error. If both are null, the list is empty.
		if (mDetails == null) {

			// Use code
			if ( mCode != null )
				errors.add( mCode );

			return errors;
		}

		// Single string
		if ( mDetails instanceof String ) {
			errors.add( (String) mDetails );
			return errors;
		}

		// List of strings
		if ( mDetails instanceof List ) {
			// The cast is unchecked. getErrors expects every element to be a String.
			errors.addAll( (List<String>) mDetails );
			return errors;
		}

		// Map
		if ( mDetails instanceof Map ) {

			// Map field to all error codes
			Map<String, List<String>> map = (Map<String, List<String>>) mDetails;
			// Errors are collected in the map's iteration order. Values that are neither a String
			// nor a List are skipped.
			for ( String key : map.keySet() ) {

				Object value = map.get( key );

				// XXX: This is ugly, fix the API
				if ( key.equals( "coupon_id" ) ) {

					// For coupon_id, a plain NOT_UNIQUE is renamed so it picks the coupon message
					// instead of the generic one.
					if ( value.equals( "NOT_UNIQUE" ) ) {
						value = "COUPON_NOT_UNIQUE";
					}
				}

				// Single string
				if ( value instanceof String ) {
					errors.add( (String) value );
					continue;
				}

				// List of strings
				if ( value instanceof List ) {
					errors.addAll( (List<String>) value );
					continue;
				}

				// Unknown otherwise
			}

			return errors;
		}

        // Details of any other type, such as a number, produce an empty list.
        return errors;
    }

	/**
	 * Determine whether a object that wraps a Retrofit error is and api error.
	 *
	 * @param throwable Throwable object, must be RetrofitError or NotFoundResponseException
	 * @return          ApiError if parsed, or {@code null} otherwise
	 */
	@Nullable
	public static ApiError fromError( @NonNull Throwable throwable )
	{
		if ( throwable == null ) throw new NullPointerException( "throwable" );

		// Any parse failure is logged and turned into null, so callers only need a null check.
		try {

			// Not found exception
			if ( throwable instanceof NotFoundResponseException ) {

				log.debug( "response is not found exception, attempting to parse" );
				return (ApiError) ( (NotFoundResponseException)throwable ).getBodyAs( ApiError.class );
			}

			// Retrofit error
			if ( throwable instanceof RetrofitError ) {

				log.debug( "response is retrofit error, attempting to parse" );
				return (ApiError) ( (RetrofitError)throwable ).getBodyAs( ApiError.class );
			}

		} catch ( Exception e ) {
			log.error( "response not a valid api error", e );
			return null;
		}

		// Any other throwable type is not parsed and gives null.
		return null;
	}

	/**
	 * @return error code
	 */
	@Nullable
	public String getCode() {
		return mCode;
	}

	/**
	 * @return error message
	 */
	@Nullable
	public String getMessage() {
		return mMessage;
	}

	/**
	 * @return error details
	 */
	@Nullable
	public Object getDetails() {
		return mDetails;
	}
}
