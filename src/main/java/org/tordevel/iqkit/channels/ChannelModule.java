/*
 * Dagger module that supplies one ChannelStoreSet per IQKitScope, built from the injected Context,
 * Gson and Bus.
 */
package org.tordevel.iqkit.channels;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import lombok.NonNull;

import org.tordevel.iqkit.injection.IQKitScope;

@Module
public final class ChannelModule {

  @Provides
  @IQKitScope
  ChannelStoreSet provideChannelStoreSet(@NonNull Context context, @NonNull Gson gson, @NonNull Bus bus) {
    return new ChannelStoreSet(context, gson, bus);
  }
}
