/*
 * Stand-in for the linphone SDK's CoreListenerStub (org.linphone.core), which is not served: a
 * CoreListener that ignores everything, for callers to override what they need.
 */
package org.linphone.core;

public class CoreListenerStub implements CoreListener {
    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
    }

    @Override
    public void onGlobalStateChanged(Core core, GlobalState state, String message) {
    }

    @Override
    public void onConfiguringStatus(Core core, ConfiguringState state, String message) {
    }
}
