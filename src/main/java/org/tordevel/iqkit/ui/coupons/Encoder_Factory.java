/*
 * Single-constant enum factory handed out by create(); each call to get() builds a new Encoder.
 */
package org.tordevel.iqkit.ui.coupons;

import dagger.internal.Factory;

public enum Encoder_Factory implements Factory<Encoder> {
  INSTANCE;

  @Override
  public Encoder get() {  
    return new Encoder();
  }

  public static Factory<Encoder> create() {  
    return INSTANCE;
  }
}
