/*
 * Stand-in for the linphone SDK's Call (org.linphone.core), which is not served: one call of the
 * Core, its state, the remote address, the media parameters and its duration (counted from
 * Connected). There is no network and no media.
 *
 * The remote party is played by the plain public remote* methods, for tests and tries only: the
 * remote answers, declines with a Reason, hangs up, or asks to turn video on or off.
 */
package org.linphone.core;

import android.os.SystemClock;

public class Call {
    public enum State {
        Idle,
        IncomingReceived,
        IncomingEarlyMedia,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        StreamsRunning,
        Updating,
        UpdatedByRemote,
        Error,
        End,
        Released
    }

    private final Core mCore;
    private final Address mRemoteAddress;
    private final boolean mOutgoing;
    private final CallParams mCurrentParams;
    private final CallParams mRemoteParams;
    private State mState = State.Idle;
    private ErrorInfo mErrorInfo = new ErrorInfo(Reason.None);
    private long mConnectedTime = -1;
    private long mEndTime = -1;

    Call(Core core, Address remoteAddress, boolean outgoing, boolean videoEnabled) {
        mCore = core;
        mRemoteAddress = remoteAddress;
        mOutgoing = outgoing;
        mCurrentParams = new CallParams(videoEnabled);
        mRemoteParams = new CallParams(videoEnabled);
    }

    public State getState() {
        return mState;
    }

    public Address getRemoteAddress() {
        return mRemoteAddress;
    }

    public ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }

    public CallParams getCurrentParams() {
        return mCurrentParams;
    }

    public CallParams getRemoteParams() {
        return mRemoteParams;
    }

    /**
     * Seconds since the call was connected; 0 before that, and fixed once it has ended.
     */
    public int getDuration() {
        if (mConnectedTime < 0) {
            return 0;
        }
        long end = mEndTime >= 0 ? mEndTime : SystemClock.elapsedRealtime();
        return (int) ((end - mConnectedTime) / 1000);
    }

    public void terminate() {
        if (!isEnded()) {
            end(State.End, Reason.None, "Call terminated");
        }
    }

    /**
     * Answers a ringing incoming call; video is on when the params and the remote both want it.
     */
    public void acceptWithParams(CallParams params) {
        if (mOutgoing || !isRinging()) {
            return;
        }
        if (params != null) {
            mCurrentParams.setVideoEnabled(params.isVideoEnabled() && mRemoteParams.isVideoEnabled());
        }
        connect();
    }

    /**
     * Changes the media of a running call (turns video on or off); the remote agrees.
     */
    public void update(CallParams params) {
        if (mState != State.StreamsRunning || params == null) {
            return;
        }
        final boolean videoEnabled = params.isVideoEnabled();
        setState(State.Updating, "Updating call");
        mCore.post(new Runnable() {
            @Override
            public void run() {
                if (mState == State.Updating) {
                    mCurrentParams.setVideoEnabled(videoEnabled);
                    mRemoteParams.setVideoEnabled(videoEnabled);
                    setState(State.StreamsRunning, "Streams running");
                }
            }
        });
    }

    /**
     * Answers the remote's change of media; null keeps the current params. Video stays on only when
     * both sides want it.
     */
    public void acceptUpdate(CallParams params) {
        if (mState != State.UpdatedByRemote) {
            return;
        }
        boolean wanted = params != null ? params.isVideoEnabled() : mCurrentParams.isVideoEnabled();
        mCurrentParams.setVideoEnabled(wanted && mRemoteParams.isVideoEnabled());
        setState(State.StreamsRunning, "Streams running");
    }

    /**
     * Remote side: the callee answers an outgoing call.
     */
    public void remoteAccept() {
        if (mOutgoing && isRinging()) {
            connect();
        }
    }

    /**
     * Remote side: the callee refuses an outgoing call. Declined ends the call; any other reason
     * (Busy, NotFound, NotAcceptable) fails it with Error.
     */
    public void remoteDecline(Reason reason) {
        if (!mOutgoing || !isRinging()) {
            return;
        }
        if (reason == Reason.Declined) {
            end(State.End, reason, "Call declined.");
        } else {
            end(State.Error, reason, "Call failed: " + reason);
        }
    }

    /**
     * Remote side: the other party hangs up (or cancels a call that is still ringing here).
     */
    public void remoteTerminate() {
        if (!isEnded()) {
            end(State.End, Reason.None, "Call terminated by remote");
        }
    }

    /**
     * Remote side: the other party asks to turn video on or off in a running call. Unless the app
     * answers with acceptUpdate while it is told, the current params are kept.
     */
    public void remoteUpdate(boolean videoEnabled) {
        if (mState != State.StreamsRunning) {
            return;
        }
        mRemoteParams.setVideoEnabled(videoEnabled);
        setState(State.UpdatedByRemote, "Call updated by remote");
        mCore.post(new Runnable() {
            @Override
            public void run() {
                acceptUpdate(null);
            }
        });
    }

    boolean isEnded() {
        return mState == State.End || mState == State.Error || mState == State.Released;
    }

    private boolean isRinging() {
        return mState == State.IncomingReceived || mState == State.IncomingEarlyMedia
                || mState == State.OutgoingInit || mState == State.OutgoingProgress
                || mState == State.OutgoingRinging || mState == State.OutgoingEarlyMedia;
    }

    /**
     * Moves from one state to the next, unless the call has moved on since this was scheduled.
     */
    void advance(State from, State to, String message) {
        if (mState == from) {
            setState(to, message);
        }
    }

    void setState(State state, String message) {
        mState = state;
        mCore.notifyCallState(this, state, message);
    }

    private void connect() {
        mConnectedTime = SystemClock.elapsedRealtime();
        mCore.setCurrentCall(this);
        setState(State.Connected, "Connected");
        mCore.post(new Runnable() {
            @Override
            public void run() {
                advance(State.Connected, State.StreamsRunning, "Streams running");
            }
        });
    }

    private void end(State state, Reason reason, String message) {
        mErrorInfo = new ErrorInfo(reason);
        if (mConnectedTime >= 0) {
            mEndTime = SystemClock.elapsedRealtime();
        }
        mCore.removeCall(this);
        setState(state, message);
        mCore.post(new Runnable() {
            @Override
            public void run() {
                setState(State.Released, "Call released");
            }
        });
    }
}
