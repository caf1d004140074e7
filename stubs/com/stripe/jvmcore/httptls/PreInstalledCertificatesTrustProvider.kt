// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name:
// the trust provider of the certificates installed on the platform (the default trust store).
package com.stripe.jvmcore.httptls

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class PreInstalledCertificatesTrustProvider {
    val certificates: Set<X509Certificate> by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().flatMap { it.acceptedIssuers.asList() }.toSet()
    }
}
