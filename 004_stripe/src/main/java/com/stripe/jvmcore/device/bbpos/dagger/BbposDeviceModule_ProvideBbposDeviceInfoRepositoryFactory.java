/*
 * Supplies a BbposDeviceInfoRepository by delegating to the BbposDeviceModule singleton, which
 * must return a non-null repository.
 */
package com.stripe.jvmcore.device.bbpos.dagger;

import com.stripe.jvmcore.device.bbpos.BbposDeviceInfo;
import com.stripe.jvmcore.device.bbpos.BbposDeviceInfoRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BbposDeviceModule_ProvideBbposDeviceInfoRepositoryFactory implements Factory<BbposDeviceInfoRepository> {
  private final Provider<BbposDeviceInfo> bbposDeviceInfoProvider;

  public BbposDeviceModule_ProvideBbposDeviceInfoRepositoryFactory(
      Provider<BbposDeviceInfo> bbposDeviceInfoProvider) {
    this.bbposDeviceInfoProvider = bbposDeviceInfoProvider;
  }

  @Override
  public BbposDeviceInfoRepository get() {
    // The provider itself is forwarded rather than a resolved BbposDeviceInfo, so the module
    // method decides when, and how often, device info is fetched; nothing is resolved at
    // construction or in this get call.
    return provideBbposDeviceInfoRepository(bbposDeviceInfoProvider);
  }

  public static BbposDeviceModule_ProvideBbposDeviceInfoRepositoryFactory create(
      Provider<BbposDeviceInfo> bbposDeviceInfoProvider) {
    return new BbposDeviceModule_ProvideBbposDeviceInfoRepositoryFactory(bbposDeviceInfoProvider);
  }

  /**
   * Static entry point usable without a factory instance; it takes the same unresolved provider
   * that get passes.
   */
  public static BbposDeviceInfoRepository provideBbposDeviceInfoRepository(
      Provider<BbposDeviceInfo> bbposDeviceInfoProvider) {
    return Preconditions.checkNotNullFromProvides(BbposDeviceModule.INSTANCE.provideBbposDeviceInfoRepository(bbposDeviceInfoProvider));
  }
}
