/*
 * Gson deserializer for String values: it reads each element as a string and replaces every
 * backslash-slash pair with a plain slash, so a value of a\/b becomes a/b and other text passes
 * through unchanged.
 */
package org.tordevel.iqkit.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Turns escaped forward slashes ("\/") left in string values back into "/".
 */
final class ForwardSlashDeserializer implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        return jsonElement.getAsString().replace("\\/", "/");
    }
}
