package org.tordevel.iqkit.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Used in conjunction with {@link URLEncodedFormBodySerializer} to distinguish classes which
 * should be serialized as "application/x-www-form-urlencoded" instead of the default JSON encoding.
 * </p>
 *
 * <p>{@link URLEncodedFormBody} is used as a class annotation only.</p>
 *
 * <p>Used like this:</p>
 *
 * <pre><code>
 * {@literal @}URLEncodedFormBody
 * public class AuthorizationCode {
 *     {@literal @}SerializedName(value = "grant_type")
 *     public String grantType = "authorization_code";
 *     {@literal @}SerializedName(value = "code")
 *     public String code;
 *
 *     public AuthorizationCode() {
 *     }
 * }
 * </code></pre>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface URLEncodedFormBody {
}
