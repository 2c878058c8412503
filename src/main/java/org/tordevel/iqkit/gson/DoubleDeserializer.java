/*
 * Reads a JSON number or string as a Double, treating the text null or an empty string as a
 * missing value.
 */
package org.tordevel.iqkit.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

final class DoubleDeserializer implements JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {

        String s = jsonElement.getAsString();

        if (s.equals("null") || s.length() == 0) {
            return null;
        } else {
            // Other non-numeric text such as abc throws NumberFormatException out of
            // deserialization.
            return Double.parseDouble(s);
        }
    }
}
