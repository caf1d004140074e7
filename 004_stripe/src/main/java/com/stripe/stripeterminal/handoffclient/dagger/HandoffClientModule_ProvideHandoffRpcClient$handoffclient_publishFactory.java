/*
 * Supplies a HandoffRpcClient that HandoffClientModule builds over an AidlWireClient. The wire
 * client's Provider is stored at construction and is read only inside get(). Every get() therefore
 * fetches a wire client and has the module build again, and any sharing of instances depends on
 * those two.
 */
package com.stripe.stripeterminal.handoffclient.dagger;

import com.stripe.stripeterminal.handoffclient.HandoffRpcClient;
import com.stripe.wirecrpc.AidlWireClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HandoffClientModule_ProvideHandoffRpcClient$handoffclient_publishFactory implements Factory<HandoffRpcClient> {
  private final HandoffClientModule module;

  private final Provider<AidlWireClient> readerAidlWireClientProvider;

  public HandoffClientModule_ProvideHandoffRpcClient$handoffclient_publishFactory(HandoffClientModule module, Provider<AidlWireClient> readerAidlWireClientProvider) {
    this.module = module;
    this.readerAidlWireClientProvider = readerAidlWireClientProvider;
  }

  @Override
  public HandoffRpcClient get() {
    // A failing wire-client provider leaves the module uncalled, because the argument is resolved
    // first.
    return provideHandoffRpcClient$handoffclient_publish(module, readerAidlWireClientProvider.get());
  }

  public static HandoffClientModule_ProvideHandoffRpcClient$handoffclient_publishFactory create(HandoffClientModule module, Provider<AidlWireClient> readerAidlWireClientProvider) {
    return new HandoffClientModule_ProvideHandoffRpcClient$handoffclient_publishFactory(module, readerAidlWireClientProvider);
  }

  public static HandoffRpcClient provideHandoffRpcClient$handoffclient_publish(HandoffClientModule instance, AidlWireClient readerAidlWireClient) {
    // The module's answer goes through a null check, so a null ends in NullPointerException
    // instead of becoming a null client.
    return Preconditions.checkNotNullFromProvides(instance.provideHandoffRpcClient$handoffclient_publish(readerAidlWireClient));
  }
}
