/*
 * Supplies the AidlServiceConnection that HandoffClientModule builds around an
 * AidlConnectionListener. The listener arrives through a Provider that is read only inside get().
 * Each get() therefore fetches a listener and asks the module for a connection built on it, and
 * nothing but the module and the provider is kept between calls.
 */
package com.stripe.stripeterminal.handoffclient.dagger;

import com.stripe.core.aidlrpcclient.AidlConnectionListener;
import com.stripe.core.aidlrpcclient.AidlServiceConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HandoffClientModule_ProvideReaderAidlServiceConnectionFactory implements Factory<AidlServiceConnection> {
  private final HandoffClientModule module;

  /**
   * This is queried once per get(), and the listener it yields goes straight to the module.
   */
  private final Provider<AidlConnectionListener> readerConnectionListenerProvider;

  public HandoffClientModule_ProvideReaderAidlServiceConnectionFactory(HandoffClientModule module, Provider<AidlConnectionListener> readerConnectionListenerProvider) {
    this.module = module;
    this.readerConnectionListenerProvider = readerConnectionListenerProvider;
  }

  @Override
  public AidlServiceConnection get() {
    return provideReaderAidlServiceConnection(module, readerConnectionListenerProvider.get());
  }

  public static HandoffClientModule_ProvideReaderAidlServiceConnectionFactory create(HandoffClientModule module, Provider<AidlConnectionListener> readerConnectionListenerProvider) {
    return new HandoffClientModule_ProvideReaderAidlServiceConnectionFactory(module, readerConnectionListenerProvider);
  }

  public static AidlServiceConnection provideReaderAidlServiceConnection(HandoffClientModule instance, AidlConnectionListener readerConnectionListener) {
    // A null connection from the module ends in NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideReaderAidlServiceConnection(readerConnectionListener));
  }
}
