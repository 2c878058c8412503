package org.tordevel.iqkit.api;

import org.tordevel.iqkit.model.UserAccount;

/**
 * <p>Event raised when user signs in.</p>
 */
public class SignedInEvent {
  /**
   * May be null, because the constructor stores whatever it is given.
   */
  private UserAccount mUserAccount;

  public SignedInEvent(UserAccount userAccount) {
    mUserAccount = userAccount;
  }
}
