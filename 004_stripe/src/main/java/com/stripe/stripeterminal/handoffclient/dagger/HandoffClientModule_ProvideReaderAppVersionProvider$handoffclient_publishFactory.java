/*
 * Produces the ReaderVersionCheckProvider by passing the Context resolved from contextProvider to
 * HandoffClientModule.provideReaderAppVersionProvider$handoffclient_publish. Each get() repeats
 * that call. A null return from the module raises a NullPointerException instead of being handed
 * to injection sites.
 */
package com.stripe.stripeterminal.handoffclient.dagger;

import android.content.Context;

import com.stripe.stripeterminal.handoffclient.ReaderVersionCheckProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HandoffClientModule_ProvideReaderAppVersionProvider$handoffclient_publishFactory implements Factory<ReaderVersionCheckProvider> {
  private final HandoffClientModule module;

  private final Provider<Context> contextProvider;

  public HandoffClientModule_ProvideReaderAppVersionProvider$handoffclient_publishFactory(
      HandoffClientModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ReaderVersionCheckProvider get() {
    return provideReaderAppVersionProvider$handoffclient_publish(module, contextProvider.get());
  }

  public static HandoffClientModule_ProvideReaderAppVersionProvider$handoffclient_publishFactory create(
      HandoffClientModule module, Provider<Context> contextProvider) {
    return new HandoffClientModule_ProvideReaderAppVersionProvider$handoffclient_publishFactory(module, contextProvider);
  }

  /**
   * Takes an already-resolved Context, so callers outside the factory can reuse the same
   * null-checked provision without a Provider.
   */
  public static ReaderVersionCheckProvider provideReaderAppVersionProvider$handoffclient_publish(
      HandoffClientModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideReaderAppVersionProvider$handoffclient_publish(context));
  }
}
