/*
 * Stand-in for the linphone SDK's ProxyConfig (org.linphone.core), which is not served: one SIP
 * account of the Core (its identity and server) and the state of its registration. done() applies
 * the changes made to it: once it is in a Core, that registers it again.
 */
package org.linphone.core;

public class ProxyConfig {
    final Address mIdentity;
    final String mServerAddress;
    final boolean mRegisterEnabled;
    Core mCore;
    RegistrationState mState = RegistrationState.None;
    Address mContact;
    boolean mRegistrationPending;
    private boolean mPushNotificationAllowed;
    private String mDialPrefix;

    ProxyConfig(Address identity, String serverAddress, boolean registerEnabled) {
        mIdentity = identity;
        mServerAddress = serverAddress;
        mRegisterEnabled = registerEnabled;
    }

    /**
     * The address the registrar reaches this account at; null until it is registered.
     */
    public Address getContact() {
        return mContact;
    }

    public void setPushNotificationAllowed(boolean allowed) {
        mPushNotificationAllowed = allowed;
    }

    public void setDialPrefix(String prefix) {
        mDialPrefix = prefix;
    }

    public void done() {
        if (mCore != null && mRegisterEnabled) {
            mCore.scheduleRegistration(this);
        }
    }
}
