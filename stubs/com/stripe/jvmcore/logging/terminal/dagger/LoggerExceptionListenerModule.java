// Stand-in for a Dagger module of the card-reader SDK (not served): only the provide methods its
// generated factories call, with the JVM names the factories use.
package com.stripe.jvmcore.logging.terminal.dagger;

import android.util.Log;

import com.stripe.jvmcore.logging.terminal.log.LoggerExceptionListenerRegistryImpl;
import com.stripe.loggingmodels.LoggerExceptionListener;

import java.util.Set;

public final class LoggerExceptionListenerModule {
    public static final LoggerExceptionListenerModule INSTANCE = new LoggerExceptionListenerModule();

    public LoggerExceptionListener provideTerminalLogExceptionListener$logging_terminal() {
        return e -> Log.e("TerminalLog", "logger failed", e);
    }

    public LoggerExceptionListenerRegistryImpl provideLoggerExceptionListenerRegistryImpl$logging_terminal(
            Set<LoggerExceptionListener> listeners) {
        return new LoggerExceptionListenerRegistryImpl(listeners);
    }
}
