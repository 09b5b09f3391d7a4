/*
 * Stand-in for the linphone SDK's Factory (org.linphone.core), which is not served: the entry point
 * that creates Cores and holds the LoggingService.
 *
 * It also plays the SIP server's registrar for tests and tries: simulateRegistrarAccount tells it
 * the password of an account, and a registration of that account then succeeds only with that
 * password. Accounts it was not told of register whenever an auth info matches their identity.
 */
package org.linphone.core;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Factory {
    private static Factory sInstance;

    private final LoggingService mLoggingService = new LoggingService();
    private final Map<String, String> mRegistrarPasswords = new HashMap<>();

    private Factory() {
    }

    public static synchronized Factory instance() {
        if (sInstance == null) {
            sInstance = new Factory();
        }
        return sInstance;
    }

    public Core createCore() {
        return new Core(this);
    }

    public LoggingService getLoggingService() {
        return mLoggingService;
    }

    /**
     * Remote side, for tests and tries: the registrar knows this account with this password. A
     * null password makes it forget the account. The domain may carry a port, which is ignored.
     */
    public synchronized void simulateRegistrarAccount(String username, String domain, String password) {
        String key = registrarKey(username, domain);
        if (password == null) {
            mRegistrarPasswords.remove(key);
        } else {
            mRegistrarPasswords.put(key, password);
        }
    }

    /**
     * The password the registrar knows for this account, or null when it was not told of it.
     */
    synchronized String registrarPassword(String username, String domain) {
        return mRegistrarPasswords.get(registrarKey(username, domain));
    }

    private static String registrarKey(String username, String domain) {
        Address address = Address.parse("sip:" + domain);
        String host = address != null ? address.domain() : domain;
        return username + "@" + String.valueOf(host).toLowerCase(Locale.ROOT);
    }
}
