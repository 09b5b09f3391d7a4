/*
 * Stand-in for the linphone SDK's AuthInfo (org.linphone.core), which is not served: the
 * credentials of one account, which the Core matches against a proxy config's identity when it
 * registers.
 */
package org.linphone.core;

public class AuthInfo {
    private final String mUsername;
    private final String mPassword;
    private final String mDomain;

    AuthInfo(String username, String password, String domain) {
        mUsername = username;
        mPassword = password;
        mDomain = domain;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getDomain() {
        return mDomain;
    }

    String password() {
        return mPassword;
    }
}
