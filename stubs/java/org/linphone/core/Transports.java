/*
 * Stand-in for the linphone SDK's Transports (org.linphone.core), which is not served: the ports
 * the Core binds for SIP. Only UDP is used; -1 asks the Core for a random port.
 */
package org.linphone.core;

public class Transports {
    private int mUdpPort;

    Transports(int udpPort) {
        mUdpPort = udpPort;
    }

    public int getUdpPort() {
        return mUdpPort;
    }

    public void setUdpPort(int port) {
        mUdpPort = port;
    }
}
