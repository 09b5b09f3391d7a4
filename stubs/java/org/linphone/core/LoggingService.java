/*
 * Stand-in for the linphone SDK's LoggingService (org.linphone.core), which is not served: hands
 * every message the Core writes to the listeners added to it.
 */
package org.linphone.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoggingService {
    private static final String DOMAIN = "liblinphone";

    private final List<LoggingServiceListener> mListeners = new CopyOnWriteArrayList<>();

    LoggingService() {
    }

    public void addListener(LoggingServiceListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(LoggingServiceListener listener) {
        mListeners.remove(listener);
    }

    void write(LogLevel level, String message) {
        for (LoggingServiceListener listener : mListeners) {
            listener.onLogMessageWritten(this, DOMAIN, level, message);
        }
    }
}
