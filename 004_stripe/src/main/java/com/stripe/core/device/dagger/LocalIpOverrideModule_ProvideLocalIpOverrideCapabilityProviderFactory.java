/*
 * Supplies a LocalIpOverrideCapabilityProvider by passing a FeatureFlagsRepository from its
 * provider into LocalIpOverrideModule.INSTANCE. The static create method wraps a provider, and get
 * resolves the repository and delegates to the static provide method. That method rejects a null
 * result from the module.
 */
package com.stripe.core.device.dagger;

import com.stripe.core.device.LocalIpOverrideCapabilityProvider;
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalIpOverrideModule_ProvideLocalIpOverrideCapabilityProviderFactory implements Factory<LocalIpOverrideCapabilityProvider> {
  private final Provider<FeatureFlagsRepository> featureFlagsRepositoryProvider;

  public LocalIpOverrideModule_ProvideLocalIpOverrideCapabilityProviderFactory(
      Provider<FeatureFlagsRepository> featureFlagsRepositoryProvider) {
    this.featureFlagsRepositoryProvider = featureFlagsRepositoryProvider;
  }

  @Override
  public LocalIpOverrideCapabilityProvider get() {
    // Nothing is cached here: every call resolves the repository and asks the module again.
    return provideLocalIpOverrideCapabilityProvider(featureFlagsRepositoryProvider.get());
  }

  public static LocalIpOverrideModule_ProvideLocalIpOverrideCapabilityProviderFactory create(
      Provider<FeatureFlagsRepository> featureFlagsRepositoryProvider) {
    return new LocalIpOverrideModule_ProvideLocalIpOverrideCapabilityProviderFactory(featureFlagsRepositoryProvider);
  }

  /**
   * Throws NullPointerException if the module returns null, so Dagger never injects a null
   * capability provider.
   */
  public static LocalIpOverrideCapabilityProvider provideLocalIpOverrideCapabilityProvider(
      FeatureFlagsRepository featureFlagsRepository) {
    return Preconditions.checkNotNullFromProvides(LocalIpOverrideModule.INSTANCE.provideLocalIpOverrideCapabilityProvider(featureFlagsRepository));
  }
}
