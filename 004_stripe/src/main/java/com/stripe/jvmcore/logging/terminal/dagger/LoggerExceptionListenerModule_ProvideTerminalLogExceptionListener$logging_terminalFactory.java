/*
 * Supplies the terminal LoggerExceptionListener from the LoggerExceptionListenerModule singleton
 * and needs no inputs.
 */
package com.stripe.jvmcore.logging.terminal.dagger;

import com.stripe.loggingmodels.LoggerExceptionListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerExceptionListenerModule_ProvideTerminalLogExceptionListener$logging_terminalFactory implements Factory<LoggerExceptionListener> {
  @Override
  public LoggerExceptionListener get() {
    return provideTerminalLogExceptionListener$logging_terminal();
  }

  public static LoggerExceptionListenerModule_ProvideTerminalLogExceptionListener$logging_terminalFactory create(
      ) {
    // With no dependencies to hold, one shared factory serves every caller; the holder class
    // builds it on first use.
    return InstanceHolder.INSTANCE;
  }

  public static LoggerExceptionListener provideTerminalLogExceptionListener$logging_terminal(
      ) {
    // Each call asks the module again; a null listener causes a NullPointerException instead of
    // being returned.
    return Preconditions.checkNotNullFromProvides(LoggerExceptionListenerModule.INSTANCE.provideTerminalLogExceptionListener$logging_terminal());
  }

  private static final class InstanceHolder {
    private static final LoggerExceptionListenerModule_ProvideTerminalLogExceptionListener$logging_terminalFactory INSTANCE = new LoggerExceptionListenerModule_ProvideTerminalLogExceptionListener$logging_terminalFactory();
  }
}
