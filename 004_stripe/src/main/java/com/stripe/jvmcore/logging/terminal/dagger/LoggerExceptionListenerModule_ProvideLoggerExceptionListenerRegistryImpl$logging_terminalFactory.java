/*
 * Builds a LoggerExceptionListenerRegistryImpl from a set of LoggerExceptionListener objects by
 * delegating to the LoggerExceptionListenerModule singleton. get resolves the listener set and
 * hands it to the static method, which refuses a null registry from the module.
 */
package com.stripe.jvmcore.logging.terminal.dagger;

import com.stripe.jvmcore.logging.terminal.log.LoggerExceptionListenerRegistryImpl;
import com.stripe.loggingmodels.LoggerExceptionListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class LoggerExceptionListenerModule_ProvideLoggerExceptionListenerRegistryImpl$logging_terminalFactory implements Factory<LoggerExceptionListenerRegistryImpl> {
  /**
   * Supplies the listener set; each get call asks it again, so a later call receives whatever set
   * the provider yields at that time.
   */
  private final Provider<Set<LoggerExceptionListener>> listenersProvider;

  public LoggerExceptionListenerModule_ProvideLoggerExceptionListenerRegistryImpl$logging_terminalFactory(
      Provider<Set<LoggerExceptionListener>> listenersProvider) {
    this.listenersProvider = listenersProvider;
  }

  @Override
  public LoggerExceptionListenerRegistryImpl get() {
    return provideLoggerExceptionListenerRegistryImpl$logging_terminal(listenersProvider.get());
  }

  public static LoggerExceptionListenerModule_ProvideLoggerExceptionListenerRegistryImpl$logging_terminalFactory create(
      Provider<Set<LoggerExceptionListener>> listenersProvider) {
    return new LoggerExceptionListenerModule_ProvideLoggerExceptionListenerRegistryImpl$logging_terminalFactory(listenersProvider);
  }

  public static LoggerExceptionListenerRegistryImpl provideLoggerExceptionListenerRegistryImpl$logging_terminal(
      Set<LoggerExceptionListener> listeners) {
    // The set reaches the module as is; an empty set is not rejected here, only a null registry
    // result is.
    return Preconditions.checkNotNullFromProvides(LoggerExceptionListenerModule.INSTANCE.provideLoggerExceptionListenerRegistryImpl$logging_terminal(listeners));
  }
}
