/*
 * Reads a JSON number or string as an Integer, giving null for the text null or an empty string.
 */
package org.tordevel.iqkit.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

final class IntegerDeserializer implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {

        String s = jsonElement.getAsString();

        if (s.equals("null") || s.length() == 0) {
            return null;
        } else {
            // Text that is not a whole number, such as 12.5, throws NumberFormatException.
            return Integer.parseInt(s);
        }
    }
}
