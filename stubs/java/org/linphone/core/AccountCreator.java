/*
 * Stand-in for the linphone SDK's AccountCreator (org.linphone.core), which is not served: collects
 * an account's username, password, domain and transport, and creates its proxy config and auth
 * info in the Core. reset() goes back to empty values; the proxy config takes its defaults from the
 * Core's configuration (section proxy_default_values, loaded with Core.loadConfigFromXml).
 */
package org.linphone.core;

import java.util.Locale;

public class AccountCreator {
    private final Core mCore;
    private String mUsername;
    private String mPassword;
    private String mDisplayName;
    private String mDomain;
    private String mLanguage;
    private TransportType mTransport;
    private ProxyConfig mProxyConfig;

    AccountCreator(Core core) {
        mCore = core;
        reset();
    }

    public void reset() {
        mUsername = null;
        mPassword = null;
        mDisplayName = null;
        mDomain = null;
        mLanguage = null;
        mTransport = TransportType.Udp;
        mProxyConfig = null;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public void setTransport(TransportType transport) {
        mTransport = transport;
    }

    public void setProxyConfig(ProxyConfig proxyConfig) {
        mProxyConfig = proxyConfig;
    }

    /**
     * Adds the account's auth info and proxy config to the Core (the proxy config becomes the
     * default one when there is none) and returns the proxy config; null without a username or a
     * valid domain.
     */
    public ProxyConfig createProxyConfig() {
        if (mUsername == null || mUsername.isEmpty() || mDomain == null || mDomain.isEmpty()) {
            return null;
        }
        Address identity = Address.parse("sip:" + mUsername + "@" + mDomain);
        if (identity == null) {
            return null;
        }
        identity.setDisplayName(mDisplayName);
        boolean registerEnabled = mCore.configInt("proxy_default_values", "reg_sendregister", 1) != 0;
        ProxyConfig proxyConfig = new ProxyConfig(identity,
                "sip:" + mDomain + ";transport=" + mTransport.name().toLowerCase(Locale.ROOT), registerEnabled);
        if (mPassword != null) {
            mCore.addAuthInfo(new AuthInfo(mUsername, mPassword, mDomain));
        }
        mCore.addProxyConfig(proxyConfig);
        if (mCore.getDefaultProxyConfig() == null) {
            mCore.setDefaultProxyConfig(proxyConfig);
        }
        mProxyConfig = proxyConfig;
        return proxyConfig;
    }
}
