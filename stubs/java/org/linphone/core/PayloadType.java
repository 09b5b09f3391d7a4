/*
 * Stand-in for the linphone SDK's PayloadType (org.linphone.core), which is not served: one codec
 * the Core offers in calls, which can be enabled or disabled.
 */
package org.linphone.core;

public class PayloadType {
    private final String mMimeType;
    private final int mClockRate;
    private final int mChannels;
    private boolean mEnabled;

    PayloadType(String mimeType, int clockRate, int channels, boolean enabled) {
        mMimeType = mimeType;
        mClockRate = clockRate;
        mChannels = channels;
        mEnabled = enabled;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public int getClockRate() {
        return mClockRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public boolean enabled() {
        return mEnabled;
    }

    public void enable(boolean enabled) {
        mEnabled = enabled;
    }
}
