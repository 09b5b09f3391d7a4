/*
 * Stand-in for the linphone SDK's ErrorInfo (org.linphone.core), which is not served: the reason a
 * call ended or failed.
 */
package org.linphone.core;

public class ErrorInfo {
    private final Reason mReason;

    ErrorInfo(Reason reason) {
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }
}
