/*
 * Wraps PermissionsModule.provideLocationServicesValidator as a Dagger Factory. get() fetches an
 * Android Context from its provider and passes it, with the held module, to the static helper,
 * which calls the module and guards the result against null. The module is asked for a validator
 * again on each get().
 */
package com.stripe.stripeterminal.dagger;

import android.content.Context;

import com.stripe.stripeterminal.internal.common.introspection.LocationServicesValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PermissionsModule_ProvideLocationServicesValidatorFactory implements Factory<LocationServicesValidator> {
  private final PermissionsModule module;

  private final Provider<Context> contextProvider;

  public PermissionsModule_ProvideLocationServicesValidatorFactory(PermissionsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationServicesValidator get() {
    return provideLocationServicesValidator(module, contextProvider.get());
  }

  public static PermissionsModule_ProvideLocationServicesValidatorFactory create(
      PermissionsModule module, Provider<Context> contextProvider) {
    return new PermissionsModule_ProvideLocationServicesValidatorFactory(module, contextProvider);
  }

  public static LocationServicesValidator provideLocationServicesValidator(
      PermissionsModule module, Context context) {
    // A null return from the module method fails here with a NullPointerException instead of
    // reaching the class that injects the validator.
    return Preconditions.checkNotNullFromProvides(module.provideLocationServicesValidator(context));
  }
}
