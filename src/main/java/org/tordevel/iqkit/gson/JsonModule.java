/*
 * Provides the Gson used by the kit, built from a builder that registers custom adapters for
 * several types.
 */
package org.tordevel.iqkit.gson;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import org.tordevel.iqkit.injection.IQKitScope;
import org.tordevel.iqkit.model.YouTubeVideo;
import org.joda.time.DateTime;

@Module
public class JsonModule {

    /**
     * Scoped, so one Gson is shared within an IQKitScope component, while every call of the
     * unscoped builder method makes a fresh builder.
     */
    @Provides
    @IQKitScope
    public Gson provideGson(GsonBuilder builder) {
        return builder.create();
    }

    @Provides
    public GsonBuilder provideGsonBuilder() {
        // HTML escaping is off, so characters such as < > and & are written as they are rather
        // than as unicode escapes.
        return new GsonBuilder()
                .disableHtmlEscaping()
                .registerTypeAdapter(Uri.class, new UriTypeAdapter())
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                .registerTypeAdapter(Double.class, new DoubleDeserializer())
                .registerTypeAdapter(Integer.class, new IntegerDeserializer())
                .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                .registerTypeAdapter(YouTubeVideo.class, new YouTubeVideoDeserializer())
                .registerTypeAdapter(String.class, new ForwardSlashDeserializer());
    }
}
