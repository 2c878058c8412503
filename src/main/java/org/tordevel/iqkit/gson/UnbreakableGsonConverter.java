/*
 * Wraps Retrofit's Gson converter so a response body that fails to parse produces null instead of
 * an exception.
 */
package org.tordevel.iqkit.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class UnbreakableGsonConverter extends GsonConverter {

    private static final Logger log = LoggerFactory.getLogger(UnbreakableGsonConverter.class);

    public UnbreakableGsonConverter(Gson gson) {
        super(gson);
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        // Any exception, ConversionException included, is logged and swallowed, so callers must
        // handle a null result.
        try {
            return super.fromBody(body, type);
        } catch (Exception ex) {
            log.error("error parsing gson", ex);
            return null;
        }
    }
}
