/*
 * Supplies the SSLContext built by OkHttpModule.provideSSLContext, calling the module once per
 * get() and rejecting a null result with a NullPointerException.
 */
package org.tordevel.iqkit.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.SSLContext;

public final class OkHttpModule_ProvideSSLContextFactory implements Factory<SSLContext> {
  private final OkHttpModule module;

  /**
   * This null check runs only when JVM assertions are enabled.
   */
  public OkHttpModule_ProvideSSLContextFactory(OkHttpModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public SSLContext get() {  
    return Preconditions.checkNotNull(
    module.provideSSLContext(), 
    "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SSLContext> create(OkHttpModule module) {  
    return new OkHttpModule_ProvideSSLContextFactory(module);
  }

}
