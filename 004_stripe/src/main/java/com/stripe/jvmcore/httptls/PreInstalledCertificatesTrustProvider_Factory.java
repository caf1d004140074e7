/*
 * Creates PreInstalledCertificatesTrustProvider instances through its no-argument constructor; get
 * and newInstance both return a new object on every call.
 */
package com.stripe.jvmcore.httptls;

import dagger.internal.Factory;

public final class PreInstalledCertificatesTrustProvider_Factory implements Factory<PreInstalledCertificatesTrustProvider> {
  @Override
  public PreInstalledCertificatesTrustProvider get() {
    return newInstance();
  }

  public static PreInstalledCertificatesTrustProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PreInstalledCertificatesTrustProvider newInstance() {
    return new PreInstalledCertificatesTrustProvider();
  }

  /**
   * The holder class defers building the shared factory until create first touches it, relying on
   * JVM class initialization to run that setup only once.
   */
  private static final class InstanceHolder {
    private static final PreInstalledCertificatesTrustProvider_Factory INSTANCE = new PreInstalledCertificatesTrustProvider_Factory();
  }
}
