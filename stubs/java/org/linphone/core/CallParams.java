/*
 * Stand-in for the linphone SDK's CallParams (org.linphone.core), which is not served: the media a
 * call offers or runs with. The stand-in has no media; it keeps whether video is on.
 */
package org.linphone.core;

public class CallParams {
    private boolean mVideoEnabled;

    CallParams(boolean videoEnabled) {
        mVideoEnabled = videoEnabled;
    }

    public boolean isVideoEnabled() {
        return mVideoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        mVideoEnabled = enabled;
    }
}
