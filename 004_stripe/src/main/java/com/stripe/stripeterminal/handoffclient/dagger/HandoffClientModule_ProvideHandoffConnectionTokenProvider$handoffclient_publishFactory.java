/*
 * Adapts HandoffClientModule's connection token provider method to Dagger's Factory interface.
 * get() resolves a HandoffRpcClient from its provider, and the static helper passes it to the
 * module and rejects a null result. DaggerHandoffClientComponent wraps this factory in
 * DoubleCheck, so there the module method runs once per component.
 */
package com.stripe.stripeterminal.handoffclient.dagger;

import com.stripe.stripeterminal.handoffclient.HandoffConnectionTokenProviderImpl;
import com.stripe.stripeterminal.handoffclient.HandoffRpcClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HandoffClientModule_ProvideHandoffConnectionTokenProvider$handoffclient_publishFactory implements Factory<HandoffConnectionTokenProviderImpl> {
  private final HandoffClientModule module;

  private final Provider<HandoffRpcClient> handoffRpcClientProvider;

  public HandoffClientModule_ProvideHandoffConnectionTokenProvider$handoffclient_publishFactory(
      HandoffClientModule module, Provider<HandoffRpcClient> handoffRpcClientProvider) {
    this.module = module;
    this.handoffRpcClientProvider = handoffRpcClientProvider;
  }

  @Override
  public HandoffConnectionTokenProviderImpl get() {
    // The RPC client is resolved only when get() runs, not when the factory is constructed, so
    // creating the factory does not build a client.
    return provideHandoffConnectionTokenProvider$handoffclient_publish(module, handoffRpcClientProvider.get());
  }

  public static HandoffClientModule_ProvideHandoffConnectionTokenProvider$handoffclient_publishFactory create(
      HandoffClientModule module, Provider<HandoffRpcClient> handoffRpcClientProvider) {
    return new HandoffClientModule_ProvideHandoffConnectionTokenProvider$handoffclient_publishFactory(module, handoffRpcClientProvider);
  }

  public static HandoffConnectionTokenProviderImpl provideHandoffConnectionTokenProvider$handoffclient_publish(
      HandoffClientModule module, HandoffRpcClient handoffRpcClient) {
    return Preconditions.checkNotNullFromProvides(module.provideHandoffConnectionTokenProvider$handoffclient_publish(handoffRpcClient));
  }
}
