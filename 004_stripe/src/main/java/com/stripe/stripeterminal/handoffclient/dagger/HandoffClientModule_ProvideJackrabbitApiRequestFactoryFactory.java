/*
 * Supplies a JackRabbitApiRequestFactory taken from HandoffClientModule. The module holds the
 * logic, and this class only forwards each get() to it and checks that the result is not null.
 */
package com.stripe.stripeterminal.handoffclient.dagger;

import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HandoffClientModule_ProvideJackrabbitApiRequestFactoryFactory implements Factory<JackRabbitApiRequestFactory> {
  private final HandoffClientModule module;

  public HandoffClientModule_ProvideJackrabbitApiRequestFactoryFactory(HandoffClientModule module) {
    this.module = module;
  }

  @Override
  public JackRabbitApiRequestFactory get() {
    return provideJackrabbitApiRequestFactory(module);
  }

  public static HandoffClientModule_ProvideJackrabbitApiRequestFactoryFactory create(HandoffClientModule module) {
    return new HandoffClientModule_ProvideJackrabbitApiRequestFactoryFactory(module);
  }

  public static JackRabbitApiRequestFactory provideJackrabbitApiRequestFactory(HandoffClientModule module) {
    // A null return from the module raises NullPointerException here, so what this factory hands
    // out is never null.
    return Preconditions.checkNotNullFromProvides(module.provideJackrabbitApiRequestFactory());
  }
}
