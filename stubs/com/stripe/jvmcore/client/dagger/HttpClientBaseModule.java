// Stand-in for a Dagger module of the card-reader SDK (not served): only the provide methods its
// generated factories call, with the JVM names the factories use.
package com.stripe.jvmcore.client.dagger;

import java.util.Optional;
import java.util.Set;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.tls.HandshakeCertificates;

public class HttpClientBaseModule {
    /** A client with the interceptors, the event listener if any, and TLS trusting the certificates given. */
    public OkHttpClient provideHttpClient(Set<Interceptor> interceptors, boolean isCotsIncluded,
            Optional<EventListener.Factory> eventListenerFactory, HandshakeCertificates certificates) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .sslSocketFactory(certificates.sslSocketFactory(), certificates.trustManager());
        builder.interceptors().addAll(interceptors);
        eventListenerFactory.ifPresent(builder::eventListenerFactory);
        return builder.build();
    }
}
