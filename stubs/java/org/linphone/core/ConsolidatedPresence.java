/*
 * Stand-in for the linphone SDK's ConsolidatedPresence (org.linphone.core), which is not served:
 * the presence the Core publishes for its user.
 */
package org.linphone.core;

public enum ConsolidatedPresence {
    Online,
    Offline
}
