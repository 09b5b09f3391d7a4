/*
 * Reports whether the active network is connected, and finds a local IP address by walking the
 * network interfaces in the order the system lists them. It skips interfaces that are down or
 * loopback, and loopback addresses.
 */
package com.ixravan.zhphone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

public final class NetworkUtils {

    public static boolean isConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no ConnectivityManager or no active network, the device counts as not
        // connected.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The first address of an interface that is up and not loopback; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String hostAddress = address.getHostAddress();
                    // Returns the first address that matches the requested family; addresses of
                    // the other family are skipped.
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return hostAddress;
                    }
                    // For IPv6, "fe80::1a2b%wlan0" becomes "FE80::1A2B": the zone is cut off and
                    // the letters are made uppercase.
                    if (!useIPv4 && !isIPv4) {
                        // Drops the zone suffix ("%wlan0").
                        int index = hostAddress.indexOf('%');
                        return (index < 0 ? hostAddress : hostAddress.substring(0, index)).toUpperCase(Locale.US);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
