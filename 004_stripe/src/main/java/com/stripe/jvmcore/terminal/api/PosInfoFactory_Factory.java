/*
 * Supplies PosInfoFactory instances to Dagger, building each one from the ApplicationInformation
 * that its single provider returns. get() resolves that provider on every call and creates a new
 * PosInfoFactory through newInstance.
 */
package com.stripe.jvmcore.terminal.api;

import com.stripe.jvmcore.terminal.appinfo.ApplicationInformation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PosInfoFactory_Factory implements Factory<PosInfoFactory> {
  private final Provider<ApplicationInformation> appInfoProvider;

  public PosInfoFactory_Factory(Provider<ApplicationInformation> appInfoProvider) {
    this.appInfoProvider = appInfoProvider;
  }

  @Override
  public PosInfoFactory get() {
    return newInstance(appInfoProvider.get());
  }

  public static PosInfoFactory_Factory create(Provider<ApplicationInformation> appInfoProvider) {
    return new PosInfoFactory_Factory(appInfoProvider);
  }

  public static PosInfoFactory newInstance(ApplicationInformation appInfo) {
    return new PosInfoFactory(appInfo);
  }
}
