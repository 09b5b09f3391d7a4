/*
 * Stand-in for the linphone SDK's TransportType (org.linphone.core), which is not served: the SIP
 * transport an account uses.
 */
package org.linphone.core;

public enum TransportType {
    Udp
}
