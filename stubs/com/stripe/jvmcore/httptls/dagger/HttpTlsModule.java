// Stand-in for a Dagger module of the card-reader SDK (not served): only the provide methods its
// generated factories call, with the JVM names the factories use.
package com.stripe.jvmcore.httptls.dagger;

import com.stripe.jvmcore.httptls.PreInstalledCertificatesTrustProvider;

import java.security.cert.X509Certificate;
import java.util.Set;
import java.util.stream.Collectors;

public final class HttpTlsModule {
    public static final HttpTlsModule INSTANCE = new HttpTlsModule();

    /** The installed roots of the Let's Encrypt chain (issued by ISRG). */
    public Set<X509Certificate> provideLetsEncryptRootCerts(PreInstalledCertificatesTrustProvider trustProvider) {
        return trustProvider.getCertificates().stream()
                .filter(certificate -> certificate.getSubjectX500Principal().getName().contains("ISRG"))
                .collect(Collectors.toSet());
    }
}
