/*
 * Lets Gson read loosely typed booleans. JSON null maps to null, booleans pass through, numbers
 * are tested for nonzero, and any other token goes through nextString. write emits a plain JSON
 * boolean.
 */
package org.tordevel.iqkit.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads true/false, 1/0 and "true"/"1" as Boolean.
 */
final class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                return null;
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // nextInt needs an integral value. For example, 2 gives true and 0 gives false,
                // while 1.5 makes nextInt throw NumberFormatException.
                return in.nextInt() != 0;
            default:
                String s = in.nextString();
                // Only "true" is matched without regard to case. For example, "TRUE" and "1" give
                // true, while "yes" and "01" give false.
                return s.equalsIgnoreCase("true") || s.equals("1");
        }
    }
}
