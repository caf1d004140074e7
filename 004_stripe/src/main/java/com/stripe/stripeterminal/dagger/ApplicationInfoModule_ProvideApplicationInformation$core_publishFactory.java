/*
 * Exposes ApplicationInfoModule's provideApplicationInformation$core_publish method as a Dagger
 * Factory. get() resolves an SdkApplicationInformationFactory from its provider and hands it, with
 * the stored module, to the static helper. The helper calls the module method and rejects a null
 * result. The module reference is kept for the factory's lifetime, so every result comes from that
 * same module object.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.jvmcore.terminal.appinfo.ApplicationInformation;
import com.stripe.stripeterminal.internal.common.appinfo.SdkApplicationInformationFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationInfoModule_ProvideApplicationInformation$core_publishFactory implements Factory<ApplicationInformation> {
  private final ApplicationInfoModule module;

  private final Provider<SdkApplicationInformationFactory> sdkApplicationInformationFactoryProvider;

  public ApplicationInfoModule_ProvideApplicationInformation$core_publishFactory(
      ApplicationInfoModule module,
      Provider<SdkApplicationInformationFactory> sdkApplicationInformationFactoryProvider) {
    this.module = module;
    this.sdkApplicationInformationFactoryProvider = sdkApplicationInformationFactoryProvider;
  }

  @Override
  public ApplicationInformation get() {
    return provideApplicationInformation$core_publish(module, sdkApplicationInformationFactoryProvider.get());
  }

  public static ApplicationInfoModule_ProvideApplicationInformation$core_publishFactory create(
      ApplicationInfoModule module,
      Provider<SdkApplicationInformationFactory> sdkApplicationInformationFactoryProvider) {
    return new ApplicationInfoModule_ProvideApplicationInformation$core_publishFactory(module, sdkApplicationInformationFactoryProvider);
  }

  public static ApplicationInformation provideApplicationInformation$core_publish(
      ApplicationInfoModule module,
      SdkApplicationInformationFactory sdkApplicationInformationFactory) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null.
    // Consumers of ApplicationInformation therefore never receive null through this path.
    return Preconditions.checkNotNullFromProvides(module.provideApplicationInformation$core_publish(sdkApplicationInformationFactory));
  }
}
