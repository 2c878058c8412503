/*
 * Turns an object whose class carries URLEncodedFormBody into a retrofit form-urlencoded body by
 * reading, through reflection, its fields annotated with SerializedName. serialize checks the
 * annotation, then flattenParameters walks the object graph recursively, building bracketed keys
 * from a path of serialized names. The resulting name/value pairs are added to the output in the
 * order they were collected. Nested objects and list elements whose classes declare SerializedName
 * fields are expanded; other values are written with toString, and null fields are left out.
 */
package org.tordevel.iqkit.api;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.mime.FormUrlEncodedTypedOutput;

/**
 * <p>Helper class to serialize a Java Object to a "application/x-www-form-urlencoded" body to be
 * used with retrofit's {@link retrofit.mime.TypedOutput}.</p>
 *
 * <p>Use the {@link URLEncodedFormBody} annotation to mark model classes.</p>
 *
 * <p>Example:</p>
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
public class URLEncodedFormBodySerializer {
    private static final Logger log = LoggerFactory.getLogger(URLEncodedFormBodySerializer.class);

    /**
     * <p>Creates a "application/x-www-form-urlencoded" body suitable as
     * {@link retrofit.mime.TypedOutput} instance.</p>
     *
     * @param object Object of a class marked with {@link URLEncodedFormBody}.
     *
     * @return Returns the serialized TypedOutput for the given object or null if the object's
     *         class isn't marked with {@link URLEncodedFormBody}.
     */
    @Nullable
    public static FormUrlEncodedTypedOutput serialize(@NonNull Object object) {
        if (object == null) {
            throw new NullPointerException("object");
        }
        if (!canSerialize(object)) {
            return null;
        }

        FormUrlEncodedTypedOutput output = new FormUrlEncodedTypedOutput();

        // Starts with an empty key path, so top-level scalar fields become plain keys such as
        // grant_type.
        List<Map.Entry<String, String>> parameters = flattenParameters(object, new ArrayList<>());
        // add parameters in the order they were collected
        for (Map.Entry<String, String> parameter: parameters) {
            output.addField(parameter.getKey(), parameter.getValue());
            log.debug("form body field: " + String.format("%s=%s", parameter.getKey(),
                    parameter.getValue()));
        }

        return output;
    }

    public static boolean canSerialize(@NonNull Object object) {
        if (object == null) {
            throw new NullPointerException("object");
        }
        // URLEncodedFormBody is not declared @Inherited, so a subclass of an annotated class does
        // not match here.
        return object.getClass().isAnnotationPresent(URLEncodedFormBody.class);
    }

    /**
     * Returns the pairs for the object's own fields, with keyPath as the prefix. keyPath itself is
     * never changed because addKeyPath always copies it, so sibling fields share the same prefix.
     */
    private static List<Map.Entry<String, String>> flattenParameters(@NonNull Object object,
                                                                     @NonNull List<String> keyPath) {
        if (object == null) {
            throw new NullPointerException("object");
        }
        if (keyPath == null) {
            throw new NullPointerException("keyPath");
        }
        List<Map.Entry<String, String>> parameters = new ArrayList<>();
        // getDeclaredFields covers only fields declared in this class, not inherited ones, and
        // reflection guarantees no particular order.
        for (Field field: object.getClass().getDeclaredFields()) {
            SerializedName serializedName = field.getAnnotation(SerializedName.class);
            if (serializedName != null) {
                try {
                    // Needed so that private annotated fields can be read.
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (value == null) {
                        continue;
                    } else if (value instanceof List) {
                        // index counts only expanded elements, so skipped elements leave no gaps:
                        // a list [a, null, b] yields items[0] and items[1].
                        int index = 0;
                        for (Object element: (List<Object>)value) {
                            // Elements whose class has no SerializedName fields, such as strings
                            // or numbers, produce no parameters at all.
                            if (element != null && hasFieldsWithSerializedName(element.getClass())) {
                                // The index is part of a single path segment. A top-level list
                                // field items whose element has field name ends up as
                                // items[0][name]; inside a parent field order it becomes
                                // order[items[0]][name].
                                String elementKey = String.format("%s[%d]", serializedName
                                        .value(), index);
                                parameters.addAll(flattenParameters(element, addKeyPath(keyPath,
                                        elementKey)));
                                index++;
                            }
                        }
                    } else if (!(value instanceof Enum) && hasFieldsWithSerializedName(value.getClass())) {
                        parameters.addAll(flattenParameters(value, addKeyPath(keyPath,
                                serializedName.value())));
                    } else {
                        // build field key representation with a nested path using field names
                        StringBuilder key = new StringBuilder();
                        String valueStr = value.toString();
                        List<String> fieldKeyPath = addKeyPath(keyPath, serializedName.value());
                        // The first path segment becomes the bare key and later segments are
                        // bracketed, so the path [address, city] gives address[city]. remove(0)
                        // acts on the fresh copy, not on keyPath.
                        key.append(fieldKeyPath.remove(0));
                        for (String part: fieldKeyPath) {
                            key.append("[").append(part).append("]");
                        }
                        parameters.add(new AbstractMap.SimpleEntry<>(key.toString(), valueStr));
                    }
                } catch (IllegalAccessException exception) {
                    // A field that cannot be read is logged and skipped, and the remaining fields
                    // are still serialized.
                    log.error("error serializing object", exception);
                }
            }
        }
        return parameters;
    }

    @NonNull
    private static List<String> addKeyPath(@NonNull List<String> keyPath, @NonNull String key) {
        if (keyPath == null) {
            throw new NullPointerException("list");
        }
        if (key == null) {
            throw new NullPointerException("key");
        }
        // Copying gives each recursion branch its own path list.
        List<String> extendedKeyPath = new ArrayList<>(keyPath);
        extendedKeyPath.add(key);
        return extendedKeyPath;
    }

    /**
     * Looks only at fields declared by klass itself; superclass fields are not considered.
     */
    private static boolean hasFieldsWithSerializedName(@NonNull Class klass) {
        if (klass == null) {
            throw new NullPointerException("klass");
        }
        for (Field field: klass.getDeclaredFields()) {
            if (field.getAnnotation(SerializedName.class) != null) {
                return true;
            }
        }
        return false;
    }
}
