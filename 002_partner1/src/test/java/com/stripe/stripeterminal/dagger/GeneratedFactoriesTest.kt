/*
 * Builds each Dagger factory through its static create, feeding it values wrapped as Providers,
 * and calls get. It then checks that the produced object carries the dependency it was given or
 * the value its module computes. Several factories are chained: one factory is passed directly as
 * the Provider for the next, as with the device type parser and the payment collection timeout,
 * timer, state machine and context factory. Robolectric supplies a real Application for the
 * factories that need a Context.
 */
package com.stripe.stripeterminal.dagger

import com.stripe.core.device.BuildValues
import com.stripe.core.device.ClientDeviceType
import com.stripe.core.device.dagger.`DeviceInfoModule_ProvideClientDeviceType$device_releaseFactory`
import com.stripe.core.device.dagger.`DeviceInfoModule_ProvideClientDeviceTypeParser$device_releaseFactory`
import com.stripe.core.device.dagger.LocalIpOverrideModule_ProvideLocalIpOverrideCapabilityProviderFactory
import com.stripe.core.paymentcollection.FeatureFlagRepository
import com.stripe.core.paymentcollection.PaymentCollectionEventDelegate
import com.stripe.core.paymentcollection.dagger.`PaymentCollectionModule_ProvidePaymentCollectionContextFactory$paymentcollection_releaseFactory`
import com.stripe.core.paymentcollection.dagger.`PaymentCollectionModule_ProvidePaymentCollectionStateMachine$paymentcollection_releaseFactory`
import com.stripe.core.paymentcollection.dagger.`PaymentCollectionModule_ProvidePaymentCollectionStateTimer$paymentcollection_releaseFactory`
import com.stripe.core.paymentcollection.dagger.`PaymentCollectionModule_ProvidePaymentCollectionTimeoutSupplier$paymentcollection_releaseFactory`
import com.stripe.core.paymentcollection.manualentry.ManualEntryStateMachine
import com.stripe.core.paymentcollection.metrics.EventLoggers
import com.stripe.core.stripeterminal.log.dagger.AndroidLogModule_ProvidePlatformLogWriterFactory
import com.stripe.jvmcore.client.dagger.HttpClientBaseModule
import com.stripe.jvmcore.client.dagger.HttpClientBaseModule_ProvideHttpClientFactory
import com.stripe.jvmcore.device.bbpos.BbposDeviceInfo
import com.stripe.jvmcore.device.bbpos.dagger.BbposDeviceModule_ProvideBbposDeviceInfoRepositoryFactory
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository
import com.stripe.jvmcore.httptls.PreInstalledCertificatesTrustProvider_Factory
import com.stripe.jvmcore.httptls.dagger.HttpTlsModule_ProvideLetsEncryptRootCertsFactory
import com.stripe.jvmcore.logging.terminal.dagger.`LoggerExceptionListenerModule_ProvideLoggerExceptionListenerRegistryImpl$logging_terminalFactory`
import com.stripe.jvmcore.logging.terminal.dagger.`LoggerExceptionListenerModule_ProvideTerminalLogExceptionListener$logging_terminalFactory`
import com.stripe.jvmcore.logging.terminal.log.DeviceRoleLogUploader_Factory
import com.stripe.jvmcore.logginginterceptors.TraceLoggingRestClientInterceptor_Factory
import com.stripe.jvmcore.terminal.api.PosInfoFactory_Factory
import com.stripe.loggingmodels.MetricLogger
import com.stripe.loggingmodels.TraceLogger
import com.stripe.paymentcollection.log.PaymentCollectionLoggerFactory
import com.stripe.proto.terminal.clientlogger.pub.api.ClientLoggerApi
import com.stripe.stripeterminal.internal.common.appinfo.SdkApplicationInformationFactory
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSession
import java.util.Optional
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.Interceptor
import okhttp3.tls.HandshakeCertificates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK's checked-in generated factories that nothing in the tree uses, against their modules' stand-ins. */
@RunWith(RobolectricTestRunner::class)
class GeneratedFactoriesTest {
    /**
     * Returns the same instance on every get, which is what makes the assertSame checks below
     * meaningful.
     */
    private fun <T> of(value: T) = Provider { value }

    @Test
    fun eachFactoryProvidesItsObject() {
        val app = RuntimeEnvironment.getApplication()
        val session = object : TerminalSession {}
        // The terminal must hold the very session object it was given.
        assertSame(session, TerminalModule_ProvideTerminalFactory.create(TerminalModule(), of(session)).get().session)
        // Checks only that get returns without throwing.
        TerminalModule_ProvideCollectInputsParametersTransformerFactory.create(TerminalModule()).get()
        PermissionsModule_ProvideLocationServicesValidatorFactory.create(PermissionsModule(), of(app)).get()
        // The application information is built from the Robolectric application, so its
        // packageName must match the app's.
        assertEquals(app.packageName, `ApplicationInfoModule_ProvideApplicationInformation$core_publishFactory`
            .create(ApplicationInfoModule(), of(SdkApplicationInformationFactory(app))).get().packageName)

        val parser = `DeviceInfoModule_ProvideClientDeviceTypeParser$device_releaseFactory`.create(of(BuildValues("Acme", "R1")))
        // The parser factory itself is the Provider here. BuildValues("Acme", "R1") must yield
        // ClientDeviceType("Acme R1"), with manufacturer and model joined by a space.
        assertEquals(ClientDeviceType("Acme R1"), `DeviceInfoModule_ProvideClientDeviceType$device_releaseFactory`.create(parser).get())
        val flags = FeatureFlagsRepository()
        // The capability provider must keep the exact repository instance it was handed.
        assertSame(flags, LocalIpOverrideModule_ProvideLocalIpOverrideCapabilityProviderFactory.create(of(flags)).get().featureFlagsRepository)

        val loggers = PaymentCollectionLoggerFactory()
        // This factory takes no inputs; its value is checked further down through the state
        // machine.
        val timeout = `PaymentCollectionModule_ProvidePaymentCollectionTimeoutSupplier$paymentcollection_releaseFactory`.create()
        // An Unconfined scope runs any coroutine the timer starts on the calling thread, so no
        // dispatcher thread is needed.
        val timer = `PaymentCollectionModule_ProvidePaymentCollectionStateTimer$paymentcollection_releaseFactory`
            .create(of(CoroutineScope(Dispatchers.Unconfined)), timeout, of(loggers))
        // The timer factory is passed directly as the state machine's Provider.
        val machine = `PaymentCollectionModule_ProvidePaymentCollectionStateMachine$paymentcollection_releaseFactory`.create(
            of(object : PaymentCollectionEventDelegate {}), of(object : EventLoggers {}), timer,
            of(object : FeatureFlagRepository {}), of(object : ManualEntryStateMachine {}), of(loggers))
        val contexts = `PaymentCollectionModule_ProvidePaymentCollectionContextFactory$paymentcollection_releaseFactory`.create(machine).get()
        // Each create() call gets a fresh state machine from the factory, so two contexts never
        // share one.
        assertNotSame(contexts.create().stateMachine, contexts.create().stateMachine)
        // Reaches the timeout supplied at the start of the chain through the state machine's
        // timer: 60_000 ms.
        assertEquals(60_000L, machine.get().timer.timeoutSupplier.timeoutMillis())

        // The writer from the factory must accept a write without throwing.
        AndroidLogModule_ProvidePlatformLogWriterFactory.create().get().write("tag", "message")
        // The static provide method gives a writer without needing a factory instance.
        val logWriter = AndroidLogModule_ProvidePlatformLogWriterFactory.providePlatformLogWriter()
        TraceLoggingRestClientInterceptor_Factory.create(of(object : MetricLogger {}), of(object : TraceLogger {}), of(logWriter)).get()
        // The role comes from the second Provider ("reader"), not the first ("uuid").
        assertEquals("reader", DeviceRoleLogUploader_Factory.create(of("uuid"), of("reader"), of(object : ClientLoggerApi {})).get().role)
        val listener = `LoggerExceptionListenerModule_ProvideTerminalLogExceptionListener$logging_terminalFactory`.create().get()
        // The registry receives a set holding the listener; notify must pass the exception on
        // without throwing.
        `LoggerExceptionListenerModule_ProvideLoggerExceptionListenerRegistryImpl$logging_terminalFactory`.create(of(setOf(listener))).get()
            .notify(IllegalStateException("x"))
        PosInfoFactory_Factory.create(of(SdkApplicationInformationFactory(app).create())).get()

        val info = object : BbposDeviceInfo {}
        // The repository must expose the exact device info instance passed in.
        assertSame(info, BbposDeviceModule_ProvideBbposDeviceInfoRepositoryFactory.create(of(info)).get().deviceInfo)
        // The trust provider factory is passed directly as the Provider for the root certificates.
        HttpTlsModule_ProvideLetsEncryptRootCertsFactory.create(PreInstalledCertificatesTrustProvider_Factory.create()).get()
        // Passes every request through unchanged.
        val interceptor = Interceptor { it.proceed(it.request()) }
        // Passes the interceptor set, a false flag, an empty Optional and handshake certificates
        // holding the platform's trusted certificates.
        val http = HttpClientBaseModule_ProvideHttpClientFactory.create(HttpClientBaseModule(), of(setOf(interceptor)), of(false),
            of(Optional.empty()), of(HandshakeCertificates.Builder().addPlatformTrustedCertificates().build())).get()
        // The built client's interceptors equal exactly the single interceptor given, so the
        // module adds none of its own for these inputs.
        assertEquals(listOf(interceptor), http.interceptors())
    }
}
