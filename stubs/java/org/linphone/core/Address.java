/*
 * Stand-in for the linphone SDK's Address (org.linphone.core), which is not served: a SIP address
 * such as "Name" <sip:user@host:port>, parsed into its parts.
 */
package org.linphone.core;

public class Address {
    private final String mScheme;
    private final String mUsername;
    private final String mDomain;
    private final int mPort;
    private String mDisplayName;

    private Address(String scheme, String username, String domain, int port, String displayName) {
        mScheme = scheme;
        mUsername = username;
        mDomain = domain;
        mPort = port;
        mDisplayName = displayName;
    }

    /**
     * Parses [display name] <scheme:user@host:port;params>, with or without the angle brackets and
     * the scheme. Returns null when there is no host or the port is not a number.
     */
    static Address parse(String text) {
        if (text == null) {
            return null;
        }
        String uri = text.trim();
        String displayName = null;
        int open = uri.indexOf('<');
        if (open >= 0) {
            int close = uri.indexOf('>', open);
            if (close < 0) {
                return null;
            }
            displayName = uri.substring(0, open).replace("\"", "").trim();
            uri = uri.substring(open + 1, close).trim();
        }
        String scheme = "sip";
        if (uri.startsWith("sips:")) {
            scheme = "sips";
            uri = uri.substring(5);
        } else if (uri.startsWith("sip:")) {
            uri = uri.substring(4);
        }
        // URI parameters such as ;transport= are dropped here, so no Address keeps or prints them,
        // unlike the SDK's Address, which keeps them on the parsed URI.
        int semicolon = uri.indexOf(';');
        if (semicolon >= 0) {
            uri = uri.substring(0, semicolon);
        }
        String username = null;
        int at = uri.lastIndexOf('@');
        if (at >= 0) {
            username = uri.substring(0, at);
            uri = uri.substring(at + 1);
        }
        int port = 0;
        int colon = uri.lastIndexOf(':');
        if (colon >= 0) {
            try {
                port = Integer.parseInt(uri.substring(colon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            uri = uri.substring(0, colon);
        }
        if (uri.isEmpty()) {
            return null;
        }
        return new Address(scheme, username == null || username.isEmpty() ? null : username, uri, port,
                displayName == null || displayName.isEmpty() ? null : displayName);
    }

    public String getUsername() {
        return mUsername;
    }

    /**
     * Domain and port can be read only inside the package in this stub, unlike the SDK's Address,
     * which offers them through public getDomain() and getPort().
     */
    String domain() {
        return mDomain;
    }

    int port() {
        return mPort;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    String asStringUriOnly() {
        return mScheme + ":" + (mUsername != null ? mUsername + "@" : "") + mDomain + (mPort > 0 ? ":" + mPort : "");
    }

    public String asString() {
        if (mDisplayName == null || mDisplayName.isEmpty()) {
            return asStringUriOnly();
        }
        return "\"" + mDisplayName + "\" <" + asStringUriOnly() + ">";
    }
}
