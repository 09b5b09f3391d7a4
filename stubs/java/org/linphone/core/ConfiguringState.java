/*
 * Stand-in for the linphone SDK's ConfiguringState (org.linphone.core), which is not served: the
 * outcome of remote provisioning. The stand-in has no provisioning server, so a starting Core
 * reports Skipped.
 */
package org.linphone.core;

public enum ConfiguringState {
    Successful,
    Skipped
}
