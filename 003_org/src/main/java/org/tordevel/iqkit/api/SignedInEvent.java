/*
 * Carries the signed-in UserAccount, which is set in the constructor and only read afterwards.
 */
package org.tordevel.iqkit.api;

import org.tordevel.iqkit.model.UserAccount;

public final class SignedInEvent {

    private UserAccount mUserAccount;

    public SignedInEvent(UserAccount userAccount) {
        mUserAccount = userAccount;
    }

    public UserAccount getUserAccount() {
        return mUserAccount;
    }
}
