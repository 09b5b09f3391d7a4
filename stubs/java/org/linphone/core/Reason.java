/*
 * Stand-in for the linphone SDK's Reason (org.linphone.core), which is not served: why a call
 * ended or failed, as kept in the call's ErrorInfo.
 */
package org.linphone.core;

public enum Reason {
    None,
    Declined,
    NotFound,
    NotAcceptable,
    Busy
}
