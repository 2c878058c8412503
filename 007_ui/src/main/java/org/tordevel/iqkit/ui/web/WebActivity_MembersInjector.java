/*
 * Dagger member injector for WebActivity: injectMembers fills the BaseActivity fields through the
 * supertype injector, then sets mUriHandler from its provider. Instances come from create, and
 * injectMembers rejects a null activity with a NullPointerException.
 */
package org.tordevel.iqkit.ui.web;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.tordevel.iqkit.ui.UriHandler;
import org.tordevel.iqkit.ui.app.BaseActivity;

public final class WebActivity_MembersInjector implements MembersInjector<WebActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<UriHandler> mUriHandlerProvider;

  public WebActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<UriHandler> mUriHandlerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mUriHandlerProvider != null;
    this.mUriHandlerProvider = mUriHandlerProvider;
  }

  @Override
  public void injectMembers(WebActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled first, so BaseActivity state is in place before the subclass
    // field is set.
    supertypeInjector.injectMembers(instance);
    // The provider is asked again on each injection; whether it hands back a shared instance
    // depends on its scope.
    instance.mUriHandler = mUriHandlerProvider.get();
  }

  public static MembersInjector<WebActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<UriHandler> mUriHandlerProvider) {
    return new WebActivity_MembersInjector(supertypeInjector, mUriHandlerProvider);
  }
}
