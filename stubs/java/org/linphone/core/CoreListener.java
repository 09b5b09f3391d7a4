/*
 * Stand-in for the linphone SDK's CoreListener (org.linphone.core), which is not served: what a
 * Core tells its listeners, always on the main thread.
 */
package org.linphone.core;

public interface CoreListener {
    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message);

    void onGlobalStateChanged(Core core, GlobalState state, String message);

    void onConfiguringStatus(Core core, ConfiguringState state, String message);
}
