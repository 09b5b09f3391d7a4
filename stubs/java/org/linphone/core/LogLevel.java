/*
 * Stand-in for the linphone SDK's LogLevel (org.linphone.core), which is not served: the level of
 * a message written through the LoggingService.
 */
package org.linphone.core;

public enum LogLevel {
    Debug,
    Message,
    Warning,
    Error
}
