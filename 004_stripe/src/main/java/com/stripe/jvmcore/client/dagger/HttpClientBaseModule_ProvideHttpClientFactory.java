/*
 * Builds an OkHttpClient for injection by handing a set of interceptors, a boolean flag, an
 * optional event listener factory and handshake certificates to a held HttpClientBaseModule
 * instance. Each get call pulls a fresh value from every provider and routes them through the
 * static provideHttpClient, which can also be called directly with values that are already
 * resolved. A null result from the module is rejected rather than passed on.
 */
package com.stripe.jvmcore.client.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Optional;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.tls.HandshakeCertificates;

public final class HttpClientBaseModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Module instance whose provideHttpClient does the actual building; unlike the singleton modules
   * used elsewhere, it is supplied by the caller and reused for every get call.
   */
  private final HttpClientBaseModule module;

  private final Provider<Set<Interceptor>> interceptorsProvider;

  private final Provider<Boolean> isCotsIncludedProvider;

  private final Provider<Optional<EventListener.Factory>> eventListenerFactoryProvider;

  private final Provider<HandshakeCertificates> certificatesProvider;

  public HttpClientBaseModule_ProvideHttpClientFactory(HttpClientBaseModule module,
      Provider<Set<Interceptor>> interceptorsProvider,
      Provider<Boolean> isCotsIncludedProvider,
      Provider<Optional<EventListener.Factory>> eventListenerFactoryProvider,
      Provider<HandshakeCertificates> certificatesProvider) {
    this.module = module;
    this.interceptorsProvider = interceptorsProvider;
    this.isCotsIncludedProvider = isCotsIncludedProvider;
    this.eventListenerFactoryProvider = eventListenerFactoryProvider;
    this.certificatesProvider = certificatesProvider;
  }

  @Override
  public OkHttpClient get() {
    // Providers are resolved in argument order on every call, so no client is cached here; the
    // Boolean from isCotsIncludedProvider is unboxed, so a null value would throw a
    // NullPointerException.
    return provideHttpClient(module, interceptorsProvider.get(), isCotsIncludedProvider.get(), eventListenerFactoryProvider.get(), certificatesProvider.get());
  }

  public static HttpClientBaseModule_ProvideHttpClientFactory create(HttpClientBaseModule module,
      Provider<Set<Interceptor>> interceptorsProvider,
      Provider<Boolean> isCotsIncludedProvider,
      Provider<Optional<EventListener.Factory>> eventListenerFactoryProvider,
      Provider<HandshakeCertificates> certificatesProvider) {
    return new HttpClientBaseModule_ProvideHttpClientFactory(module, interceptorsProvider, isCotsIncludedProvider, eventListenerFactoryProvider, certificatesProvider);
  }

  public static OkHttpClient provideHttpClient(HttpClientBaseModule instance,
      Set<Interceptor> interceptors, boolean isCotsIncluded,
      Optional<EventListener.Factory> eventListenerFactory,
      HandshakeCertificates certificates) {
    return Preconditions.checkNotNullFromProvides(instance.provideHttpClient(interceptors, isCotsIncluded, eventListenerFactory, certificates));
  }
}
