/*
 * Supplies a set of X509 root certificates by resolving a PreInstalledCertificatesTrustProvider
 * and passing it to provideLetsEncryptRootCerts on the HttpTlsModule singleton. The static method
 * accepts a trust provider that is already built, and get resolves one first.
 */
package com.stripe.jvmcore.httptls.dagger;

import com.stripe.jvmcore.httptls.PreInstalledCertificatesTrustProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.cert.X509Certificate;
import java.util.Set;

import javax.inject.Provider;

public final class HttpTlsModule_ProvideLetsEncryptRootCertsFactory implements Factory<Set<X509Certificate>> {
  private final Provider<PreInstalledCertificatesTrustProvider> preInstalledCertificatesTrustProvider;

  public HttpTlsModule_ProvideLetsEncryptRootCertsFactory(
      Provider<PreInstalledCertificatesTrustProvider> preInstalledCertificatesTrustProvider) {
    this.preInstalledCertificatesTrustProvider = preInstalledCertificatesTrustProvider;
  }

  @Override
  public Set<X509Certificate> get() {
    // A trust provider is fetched on each call and the module is asked again, so no certificate
    // set is cached here.
    return provideLetsEncryptRootCerts(preInstalledCertificatesTrustProvider.get());
  }

  public static HttpTlsModule_ProvideLetsEncryptRootCertsFactory create(
      Provider<PreInstalledCertificatesTrustProvider> preInstalledCertificatesTrustProvider) {
    return new HttpTlsModule_ProvideLetsEncryptRootCertsFactory(preInstalledCertificatesTrustProvider);
  }

  public static Set<X509Certificate> provideLetsEncryptRootCerts(
      PreInstalledCertificatesTrustProvider preInstalledCertificatesTrustProvider) {
    // A null set from the module triggers a NullPointerException, while an empty set passes
    // through unchanged.
    return Preconditions.checkNotNullFromProvides(HttpTlsModule.INSTANCE.provideLetsEncryptRootCerts(preInstalledCertificatesTrustProvider));
  }
}
