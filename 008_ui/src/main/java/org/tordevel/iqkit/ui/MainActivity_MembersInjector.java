/*
 * Dagger members injector for MainActivity: it first runs the BaseActivity injector, then sets the
 * channel store field from its provider. create is the factory that builds it from those two
 * injection sources.
 */
package org.tordevel.iqkit.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.channels.ChannelStoreSet;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {

	private final MembersInjector<BaseActivity> supertypeInjector;
	private final Provider<ChannelStoreSet> mChannelStoreSetProvider;

	public MainActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
			Provider<ChannelStoreSet> mChannelStoreSetProvider) {
		assert supertypeInjector != null;
		this.supertypeInjector = supertypeInjector;
		assert mChannelStoreSetProvider != null;
		this.mChannelStoreSetProvider = mChannelStoreSetProvider;
	}

	@Override
	public void injectMembers(MainActivity instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// The supertype runs first so BaseActivity's fields are set before MainActivity's own. The
		// provider is asked again on each injection.
		supertypeInjector.injectMembers(instance);
		instance.mChannelStoreSet = mChannelStoreSetProvider.get();
	}

	public static MembersInjector<MainActivity> create(MembersInjector<BaseActivity> supertypeInjector,
			Provider<ChannelStoreSet> mChannelStoreSetProvider) {
		return new MainActivity_MembersInjector(supertypeInjector, mChannelStoreSetProvider);
	}

}
