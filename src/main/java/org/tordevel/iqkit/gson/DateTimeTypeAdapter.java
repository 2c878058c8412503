/*
 * Converts Joda DateTime values to and from JSON strings for Gson. Writing always uses the first
 * formatter; reading tries each formatter in list order and returns the first successful parse,
 * logging and returning null when none matches.
 */
package org.tordevel.iqkit.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class DateTimeTypeAdapter extends TypeAdapter<DateTime> {

    private static final Logger log = LoggerFactory.getLogger(DateTimeTypeAdapter.class);

    private final List<DateTimeFormatter> mFormatters;

    public DateTimeTypeAdapter() {
        List<DateTimeFormatter> formatters = new ArrayList<DateTimeFormatter>();

        // Output uses this pattern, with milliseconds and a colon-separated offset, printed in a
        // fixed zone four hours behind UTC; parsing with it also converts the result into that
        // zone.
        formatters.add(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ").withZone(DateTimeZone.forOffsetHours(-4)));
        // Fallback for values with a space instead of T and no fraction or offset; with no zone
        // set, it reads them in Joda's default time zone.
        formatters.add(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));

        mFormatters = Collections.unmodifiableList(formatters);
    }

    @Override
    public void write(JsonWriter out, DateTime value) throws IOException {
        out.value(value == null ? null : mFormatters.get(0).print(value));
    }

    @Override
    public DateTime read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        String dateString;
        // A failed read is logged and the exception is propagated to the caller.
        try {
            dateString = in.nextString();
        } catch (IOException e) {
            log.error("could not read date");
            throw e;
        }

        for (DateTimeFormatter formatter : mFormatters) {
            try {
                return formatter.parseDateTime(dateString);
            } catch (Exception ex) {
                // ignore, might match the next formatter
            }
        }

        log.error("could not parse date '{}'", dateString);
        return null;
    }
}
