/*
 * Turns TerminalModule.provideTerminal into a Dagger Factory for Terminal. get() obtains a
 * TerminalSession from its provider. The static helper then asks the module for a Terminal built
 * on that session and checks that the result is not null.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TerminalModule_ProvideTerminalFactory implements Factory<Terminal> {
  private final TerminalModule module;

  private final Provider<TerminalSession> terminalSessionProvider;

  public TerminalModule_ProvideTerminalFactory(TerminalModule module,
      Provider<TerminalSession> terminalSessionProvider) {
    this.module = module;
    this.terminalSessionProvider = terminalSessionProvider;
  }

  @Override
  public Terminal get() {
    // The session is fetched before the module is called. If the TerminalSession provider throws,
    // no Terminal is requested from the module.
    return provideTerminal(module, terminalSessionProvider.get());
  }

  public static TerminalModule_ProvideTerminalFactory create(TerminalModule module,
      Provider<TerminalSession> terminalSessionProvider) {
    return new TerminalModule_ProvideTerminalFactory(module, terminalSessionProvider);
  }

  public static Terminal provideTerminal(TerminalModule module,
      TerminalSession terminalSession) {
    return Preconditions.checkNotNullFromProvides(module.provideTerminal(terminalSession));
  }
}
