/*
 * Builds IqBrowserController instances for dependency injection. Each get call takes a context, an
 * error handler and a search service from their providers, constructs a new controller, and runs
 * the members injector on it before returning it. create is a static shortcut for the constructor.
 */
package org.tordevel.iqkit.ui.community;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import org.tordevel.iqkit.search.SearchService;
import org.tordevel.iqkit.ui.ErrorHandler;

public final class IqBrowserController_Factory implements Factory<IqBrowserController> {
  private final MembersInjector<IqBrowserController> membersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<ErrorHandler> errorHandlerProvider;
  private final Provider<SearchService> searchServiceProvider;

  public IqBrowserController_Factory(
      MembersInjector<IqBrowserController> membersInjector,
      Provider<Context> contextProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<SearchService> searchServiceProvider) {
    // These null checks are asserts, so they only take effect when assertions are enabled at
    // runtime.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert searchServiceProvider != null;
    this.searchServiceProvider = searchServiceProvider;
  }

  @Override
  public IqBrowserController get() {
    IqBrowserController instance =
        new IqBrowserController(
            contextProvider.get(), errorHandlerProvider.get(), searchServiceProvider.get());
    // Member injection runs after construction, so the constructor-supplied fields are already set
    // when the injected fields are filled in.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<IqBrowserController> create(
      MembersInjector<IqBrowserController> membersInjector,
      Provider<Context> contextProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<SearchService> searchServiceProvider) {
    return new IqBrowserController_Factory(
        membersInjector, contextProvider, errorHandlerProvider, searchServiceProvider);
  }
}
