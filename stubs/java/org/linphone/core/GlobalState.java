/*
 * Stand-in for the linphone SDK's GlobalState (org.linphone.core), which is not served: the states
 * a Core goes through when it starts and stops.
 */
package org.linphone.core;

public enum GlobalState {
    Off,
    Startup,
    On,
    Shutdown
}
