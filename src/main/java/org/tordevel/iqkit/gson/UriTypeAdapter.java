/*
 * Serializes android Uri values as their string form and reads them back with Uri.parse.
 */
package org.tordevel.iqkit.gson;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class UriTypeAdapter implements JsonSerializer<Uri>, JsonDeserializer<Uri> {

    @Override
    public JsonElement serialize(Uri uri, Type type, JsonSerializationContext jsonSerializationContext) {
        // The full string form is kept, scheme, path and query included.
        return new JsonPrimitive(uri.toString());
    }

    @Override
    public Uri deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // getAsString throws when the element is a JSON object or array, so only primitive values
        // can become a Uri.
        return Uri.parse(jsonElement.getAsString());
    }
}
