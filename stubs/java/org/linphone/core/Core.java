/*
 * Stand-in for the linphone SDK's Core (org.linphone.core), which is not served: the SIP engine the
 * app drives. No network and no media: it keeps proxy configs, auth infos, calls, listeners, a few
 * audio devices, audio and video payload types, gains and video windows, and tells its listeners of
 * each state change on the main thread (at once when the change is made there, else posted), with
 * the steps that follow posted to the main looper:
 * - a proxy config that is added or done is reported Progress, then Ok when an auth info matches
 *   its identity's user and domain (and the registrar's password, see Factory), else Failed;
 *   clearing proxy configs reports Cleared;
 * - an invite reports OutgoingInit, OutgoingProgress, OutgoingRinging; terminate End, Released;
 *   accepting Connected, StreamsRunning.
 * The remote party is played by plain public methods, for tests and tries only: simulateIncomingCall
 * here, and the remote* methods of Call.
 */
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class Core {
    private final Factory mFactory;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<CoreListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<ProxyConfig> mProxyConfigs = new ArrayList<>();
    private final List<AuthInfo> mAuthInfos = new ArrayList<>();
    private final List<Call> mCalls = new ArrayList<>();
    private final Map<String, Map<String, String>> mConfig = new HashMap<>();
    /**
     * A fixed list of three devices, the same on every phone, unlike the SDK, which lists the
     * sound devices it finds on the device at hand.
     */
    private final AudioDevice[] mAudioDevices = {
            new AudioDevice("openSLES", "Android Sound card", AudioDevice.Type.Speaker,
                    AudioDevice.Capabilities.CapabilityPlay, AudioDevice.Capabilities.CapabilityRecord),
            new AudioDevice("AAudio", "Built-in microphone", AudioDevice.Type.Microphone,
                    AudioDevice.Capabilities.CapabilityRecord),
            new AudioDevice("AAudio", "Built-in speaker", AudioDevice.Type.Speaker,
                    AudioDevice.Capabilities.CapabilityPlay)
    };
    /**
     * Fixed lists of codecs with their rates and channels, unlike the SDK, which lists the codecs
     * it was built with; enabling one changes nothing here, as no media is ever encoded.
     */
    private final PayloadType[] mAudioPayloadTypes = {
            new PayloadType("opus", 48000, 2, true),
            new PayloadType("speex", 16000, 1, false),
            new PayloadType("PCMU", 8000, 1, true),
            new PayloadType("PCMA", 8000, 1, true),
            new PayloadType("G722", 8000, 1, false)
    };
    private final PayloadType[] mVideoPayloadTypes = {
            new PayloadType("VP8", 90000, 1, true),
            new PayloadType("H264", 90000, 1, true)
    };
    private GlobalState mGlobalState = GlobalState.Off;
    private int mUdpPort = 5060;
    private boolean mNetworkReachable = true;
    private ProxyConfig mDefaultProxyConfig;
    private Call mCurrentCall;
    private AudioDevice mDefaultInputAudioDevice = mAudioDevices[0];
    private AudioDevice mDefaultOutputAudioDevice = mAudioDevices[0];
    private boolean mEchoCancellationEnabled;
    private boolean mMicEnabled = true;
    private float mMicGainDb;
    private float mPlaybackGainDb;
    private ConsolidatedPresence mConsolidatedPresence = ConsolidatedPresence.Offline;
    private Object mNativeVideoWindow;
    private Object mNativePreviewWindow;

    Core(Factory factory) {
        mFactory = factory;
    }

    // ---- life cycle and listeners

    public void start() {
        if (mGlobalState == GlobalState.On) {
            return;
        }
        setGlobalState(GlobalState.Startup, "Starting up");
        log(LogLevel.Message, "Remote provisioning skipped, no provisioning URI");
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (CoreListener listener : mListeners) {
                    listener.onConfiguringStatus(Core.this, ConfiguringState.Skipped, "Configuring skipped");
                }
            }
        });
        setGlobalState(GlobalState.On, "Ready");
    }

    public void stop() {
        if (mGlobalState == GlobalState.Off) {
            return;
        }
        setGlobalState(GlobalState.Shutdown, "Shutting down");
        terminateAllCalls();
        mHandler.removeCallbacksAndMessages(null);
        setGlobalState(GlobalState.Off, "Off");
    }

    public void addListener(CoreListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(CoreListener listener) {
        mListeners.remove(listener);
    }

    public void setNetworkReachable(boolean reachable) {
        if (mNetworkReachable == reachable) {
            return;
        }
        mNetworkReachable = reachable;
        log(LogLevel.Message, "Network reachable: " + reachable);
        for (ProxyConfig proxyConfig : new ArrayList<>(mProxyConfigs)) {
            if (reachable) {
                scheduleRegistration(proxyConfig);
            } else if (proxyConfig.mState != RegistrationState.None) {
                setRegistrationState(proxyConfig, RegistrationState.None, "Network unreachable");
            }
        }
    }

    public Transports getTransports() {
        return new Transports(mUdpPort);
    }

    /**
     * Binds the UDP port; -1 binds a random one.
     */
    public void setTransports(Transports transports) {
        int port = transports.getUdpPort();
        mUdpPort = port == -1 ? 1024 + new Random().nextInt(65535 - 1024) : port;
        log(LogLevel.Message, "SIP UDP port is " + mUdpPort);
    }

    /**
     * Reads a configuration file of sections and entries
     * (&lt;config&gt;&lt;section name=".."&gt;&lt;entry name=".."&gt;value&lt;/entry&gt;...) into the
     * Core's configuration; entries already there are replaced.
     */
    public void loadConfigFromXml(String xmlPath) {
        try (InputStream in = new FileInputStream(xmlPath)) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            NodeList sections = document.getElementsByTagName("section");
            for (int i = 0; i < sections.getLength(); i++) {
                Element section = (Element) sections.item(i);
                Map<String, String> values = mConfig.get(section.getAttribute("name"));
                if (values == null) {
                    values = new HashMap<>();
                    mConfig.put(section.getAttribute("name"), values);
                }
                NodeList entries = section.getElementsByTagName("entry");
                for (int j = 0; j < entries.getLength(); j++) {
                    Element entry = (Element) entries.item(j);
                    values.put(entry.getAttribute("name"), entry.getTextContent().trim());
                }
            }
            log(LogLevel.Message, "Configuration loaded from " + xmlPath);
        } catch (Exception e) {
            log(LogLevel.Error, "Couldn't load configuration from " + xmlPath + ": " + e);
        }
    }

    int configInt(String section, String key, int defaultValue) {
        Map<String, String> values = mConfig.get(section);
        String value = values != null ? values.get(key) : null;
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The presence is only stored and logged in this stub, unlike the SDK, which also publishes it
     * to the server for accounts that have publishing enabled.
     */
    public void setConsolidatedPresence(ConsolidatedPresence presence) {
        mConsolidatedPresence = presence;
        log(LogLevel.Message, "Presence is " + presence);
    }

    // ---- accounts and registration

    public AccountCreator createAccountCreator() {
        return new AccountCreator(this);
    }

    public ProxyConfig[] getProxyConfigList() {
        return mProxyConfigs.toArray(new ProxyConfig[0]);
    }

    public AuthInfo[] getAuthInfoList() {
        return mAuthInfos.toArray(new AuthInfo[0]);
    }

    public ProxyConfig getDefaultProxyConfig() {
        return mDefaultProxyConfig;
    }

    public void setDefaultProxyConfig(ProxyConfig proxyConfig) {
        mDefaultProxyConfig = proxyConfig;
    }

    void addAuthInfo(AuthInfo authInfo) {
        for (AuthInfo own : new ArrayList<>(mAuthInfos)) {
            if (own.getUsername().equals(authInfo.getUsername())
                    && String.valueOf(own.getDomain()).equals(String.valueOf(authInfo.getDomain()))) {
                mAuthInfos.remove(own);
            }
        }
        mAuthInfos.add(authInfo);
    }

    void addProxyConfig(ProxyConfig proxyConfig) {
        if (mProxyConfigs.contains(proxyConfig)) {
            return;
        }
        mProxyConfigs.add(proxyConfig);
        proxyConfig.mCore = this;
        if (proxyConfig.mRegisterEnabled) {
            scheduleRegistration(proxyConfig);
        }
    }

    public void clearAllAuthInfo() {
        mAuthInfos.clear();
    }

    /**
     * Removes every proxy config; those registered or registering are reported Cleared.
     */
    public void clearProxyConfig() {
        List<ProxyConfig> removed = new ArrayList<>(mProxyConfigs);
        mProxyConfigs.clear();
        mDefaultProxyConfig = null;
        for (ProxyConfig proxyConfig : removed) {
            proxyConfig.mCore = null;
            if (proxyConfig.mState == RegistrationState.Ok || proxyConfig.mState == RegistrationState.Progress) {
                setRegistrationState(proxyConfig, RegistrationState.Cleared, "Registration cleared");
            }
        }
    }

    /**
     * Registers the proxy config on the main looper, once however often it is asked before then.
     */
    void scheduleRegistration(final ProxyConfig proxyConfig) {
        if (proxyConfig.mRegistrationPending) {
            return;
        }
        proxyConfig.mRegistrationPending = true;
        post(new Runnable() {
            @Override
            public void run() {
                proxyConfig.mRegistrationPending = false;
                if (proxyConfig.mCore != Core.this || !mNetworkReachable) {
                    return;
                }
                log(LogLevel.Message, "Registering " + proxyConfig.mIdentity.asStringUriOnly()
                        + " at " + proxyConfig.mServerAddress);
                setRegistrationState(proxyConfig, RegistrationState.Progress, "Registration in progress");
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (proxyConfig.mCore != Core.this || proxyConfig.mState != RegistrationState.Progress) {
                            return;
                        }
                        String failure = checkCredentials(proxyConfig.mIdentity);
                        if (failure == null) {
                            proxyConfig.mContact = Address.parse("sip:" + proxyConfig.mIdentity.getUsername()
                                    + "@127.0.0.1:" + mUdpPort);
                            setRegistrationState(proxyConfig, RegistrationState.Ok, "Registration successful");
                        } else {
                            setRegistrationState(proxyConfig, RegistrationState.Failed, failure);
                        }
                    }
                });
            }
        });
    }

    /**
     * Null when an auth info holds the identity's user and domain (and the password the registrar
     * knows for it, if it knows one); else why the registration fails.
     */
    private String checkCredentials(Address identity) {
        String host = identity.domain().toLowerCase(Locale.ROOT);
        for (AuthInfo authInfo : mAuthInfos) {
            if (!authInfo.getUsername().equals(identity.getUsername())) {
                continue;
            }
            if (authInfo.getDomain() != null) {
                Address domain = Address.parse("sip:" + authInfo.getDomain());
                if (domain == null || !domain.domain().toLowerCase(Locale.ROOT).equals(host)) {
                    continue;
                }
            }
            String password = mFactory.registrarPassword(identity.getUsername(), host);
            if (password != null && !password.equals(authInfo.password())) {
                return "Forbidden";
            }
            return null;
        }
        return "Unauthorized";
    }

    private void setRegistrationState(final ProxyConfig proxyConfig, final RegistrationState state,
                                      final String message) {
        proxyConfig.mState = state;
        if (state != RegistrationState.Ok) {
            proxyConfig.mContact = null;
        }
        log(LogLevel.Message, "Registration of " + proxyConfig.mIdentity.asStringUriOnly() + " is " + state
                + ": " + message);
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (CoreListener listener : mListeners) {
                    listener.onRegistrationStateChanged(Core.this, proxyConfig, state, message);
                }
            }
        });
    }

    // ---- calls

    /**
     * A SIP address, or a bare user or number, which is completed with the default proxy config's
     * domain; null when it can't be made an address.
     */
    public Address interpretUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String text = url.trim();
        if (!text.contains("@") && !text.startsWith("sip:") && !text.startsWith("sips:")) {
            if (mDefaultProxyConfig == null) {
                return null;
            }
            Address identity = mDefaultProxyConfig.mIdentity;
            text = "sip:" + text + "@" + identity.domain() + (identity.port() > 0 ? ":" + identity.port() : "");
        }
        return Address.parse(text);
    }

    public CallParams createCallParams(Call call) {
        return new CallParams(call != null && call.getCurrentParams().isVideoEnabled());
    }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        final Call call = new Call(this, address, true, params != null && params.isVideoEnabled());
        mCalls.add(call);
        mCurrentCall = call;
        call.setState(Call.State.OutgoingInit, "Starting outgoing call");
        post(new Runnable() {
            @Override
            public void run() {
                call.advance(Call.State.OutgoingInit, Call.State.OutgoingProgress, "Outgoing call in progress");
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                call.advance(Call.State.OutgoingProgress, Call.State.OutgoingRinging, "Remote ringing");
            }
        });
        return call;
    }

    /**
     * Remote side, for tests and tries: a call arrives from this address (a bare number is
     * completed as interpretUrl does). Returns the ringing call, or null for an invalid address.
     */
    public Call simulateIncomingCall(String from) {
        Address address = interpretUrl(from);
        if (address == null) {
            return null;
        }
        Call call = new Call(this, address, false, false);
        mCalls.add(call);
        call.setState(Call.State.IncomingReceived, "Incoming call");
        return call;
    }

    public Call getCurrentCall() {
        return mCurrentCall;
    }

    public Call[] getCalls() {
        return mCalls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return mCalls.size();
    }

    public void terminateAllCalls() {
        for (Call call : getCalls()) {
            call.terminate();
        }
    }

    void setCurrentCall(Call call) {
        mCurrentCall = call;
    }

    void removeCall(Call call) {
        mCalls.remove(call);
        if (mCurrentCall == call) {
            mCurrentCall = null;
        }
    }

    void notifyCallState(final Call call, final Call.State state, final String message) {
        log(LogLevel.Message, "Call with " + call.getRemoteAddress().asStringUriOnly() + " is " + state
                + ": " + message);
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (CoreListener listener : mListeners) {
                    listener.onCallStateChanged(Core.this, call, state, message);
                }
            }
        });
    }

    // ---- audio

    public AudioDevice[] getExtendedAudioDevices() {
        return mAudioDevices.clone();
    }

    public AudioDevice getDefaultInputAudioDevice() {
        return mDefaultInputAudioDevice;
    }

    public void setDefaultInputAudioDevice(AudioDevice audioDevice) {
        if (audioDevice != null && audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityRecord)) {
            mDefaultInputAudioDevice = audioDevice;
        }
    }

    public AudioDevice getDefaultOutputAudioDevice() {
        return mDefaultOutputAudioDevice;
    }

    public void setDefaultOutputAudioDevice(AudioDevice audioDevice) {
        if (audioDevice != null && audioDevice.hasCapability(AudioDevice.Capabilities.CapabilityPlay)) {
            mDefaultOutputAudioDevice = audioDevice;
        }
    }

    public boolean isEchoCancellationEnabled() {
        return mEchoCancellationEnabled;
    }

    /**
     * Echo cancellation, the microphone switch and both gains are only stored in this stub and
     * change no sound, unlike the SDK, which applies them to the audio streams of its calls.
     */
    public void setEchoCancellationEnabled(boolean enabled) {
        mEchoCancellationEnabled = enabled;
    }

    public boolean isMicEnabled() {
        return mMicEnabled;
    }

    public void setMicEnabled(boolean enabled) {
        mMicEnabled = enabled;
    }

    public float getMicGainDb() {
        return mMicGainDb;
    }

    public void setMicGainDb(float gain) {
        mMicGainDb = gain;
    }

    public float getPlaybackGainDb() {
        return mPlaybackGainDb;
    }

    public void setPlaybackGainDb(float gain) {
        mPlaybackGainDb = gain;
    }

    public PayloadType[] getAudioPayloadTypes() {
        return mAudioPayloadTypes.clone();
    }

    // ---- video

    public PayloadType[] getVideoPayloadTypes() {
        return mVideoPayloadTypes.clone();
    }

    /**
     * Always true in this stub, unlike the SDK, where the answer depends on whether the library
     * was built with video support.
     */
    public boolean videoSupported() {
        return true;
    }

    /**
     * Lists the cameras again; the stand-in captures nothing from them.
     */
    public void reloadVideoDevices() {
        log(LogLevel.Message, "Video devices reloaded: " + android.hardware.Camera.getNumberOfCameras() + " camera(s)");
    }

    /**
     * Both windows are only kept in this stub, which draws nothing into them, unlike the SDK,
     * which renders the remote video and the camera preview into the windows it is given.
     */
    public void setNativeVideoWindowId(Object window) {
        mNativeVideoWindow = window;
    }

    public void setNativePreviewWindowId(Object window) {
        mNativePreviewWindow = window;
    }

    // ---- main thread

    void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    private void dispatch(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    private void setGlobalState(final GlobalState state, final String message) {
        mGlobalState = state;
        log(LogLevel.Message, "Global state is " + state + ": " + message);
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (CoreListener listener : mListeners) {
                    listener.onGlobalStateChanged(Core.this, state, message);
                }
            }
        });
    }

    private void log(LogLevel level, String message) {
        mFactory.getLoggingService().write(level, message);
    }
}
