/*
 * Stand-in for the linphone SDK's RegistrationState (org.linphone.core), which is not served: the
 * states a proxy config's registration goes through. toInt() gives the SDK's codes, which the app
 * reads: 0 None, 1 Progress, 2 Ok, 3 Cleared, 4 Failed.
 */
package org.linphone.core;

public enum RegistrationState {
    None(0),
    Progress(1),
    Ok(2),
    Cleared(3),
    Failed(4);

    private final int mValue;

    RegistrationState(int value) {
        mValue = value;
    }

    public int toInt() {
        return mValue;
    }
}
