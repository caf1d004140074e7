/*
 * Supplies a HandoffRpcCallbackListener that HandoffClientModule builds from a
 * TerminalStatusManager. The manager's Provider is only stored by the constructor and is read
 * inside get(), so building this factory touches neither the manager nor the module. Each get()
 * fetches a manager and asks the module for a new result.
 */
package com.stripe.stripeterminal.handoffclient.dagger;

import com.stripe.stripeterminal.handoffclient.HandoffRpcCallbackListener;
import com.stripe.stripeterminal.internal.common.TerminalStatusManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HandoffClientModule_ProvideHandoffRpcCallbackListener$handoffclient_publishFactory implements Factory<HandoffRpcCallbackListener> {
  private final HandoffClientModule module;

  private final Provider<TerminalStatusManager> terminalStatusManagerProvider;

  public HandoffClientModule_ProvideHandoffRpcCallbackListener$handoffclient_publishFactory(HandoffClientModule module, Provider<TerminalStatusManager> terminalStatusManagerProvider) {
    this.module = module;
    this.terminalStatusManagerProvider = terminalStatusManagerProvider;
  }

  @Override
  public HandoffRpcCallbackListener get() {
    // The manager is fetched first, so if its provider throws, the module is never called.
    return provideHandoffRpcCallbackListener$handoffclient_publish(module, terminalStatusManagerProvider.get());
  }

  public static HandoffClientModule_ProvideHandoffRpcCallbackListener$handoffclient_publishFactory create(HandoffClientModule module, Provider<TerminalStatusManager> terminalStatusManagerProvider) {
    return new HandoffClientModule_ProvideHandoffRpcCallbackListener$handoffclient_publishFactory(module, terminalStatusManagerProvider);
  }

  public static HandoffRpcCallbackListener provideHandoffRpcCallbackListener$handoffclient_publish(HandoffClientModule instance, TerminalStatusManager terminalStatusManager) {
    // A null listener from the module ends here in NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideHandoffRpcCallbackListener$handoffclient_publish(terminalStatusManager));
  }
}
