/*
 * Stand-in for the linphone SDK's LoggingServiceListener (org.linphone.core), which is not served:
 * receives each message the Core writes to the LoggingService.
 */
package org.linphone.core;

public interface LoggingServiceListener {
    void onLogMessageWritten(LoggingService loggingService, String domain, LogLevel level, String message);
}
