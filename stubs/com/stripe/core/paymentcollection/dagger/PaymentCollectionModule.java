// Stand-in for a Dagger module of the card-reader SDK (not served): only the provide methods its
// generated factories call, with the JVM names the factories use.
package com.stripe.core.paymentcollection.dagger;

import com.stripe.core.paymentcollection.FeatureFlagRepository;
import com.stripe.core.paymentcollection.PaymentCollectionCoordinator;
import com.stripe.core.paymentcollection.PaymentCollectionEventDelegate;
import com.stripe.core.paymentcollection.PaymentCollectionStateMachine;
import com.stripe.core.paymentcollection.PaymentCollectionStateTimer;
import com.stripe.core.paymentcollection.PaymentCollectionTimeoutSupplier;
import com.stripe.core.paymentcollection.manualentry.ManualEntryStateMachine;
import com.stripe.core.paymentcollection.metrics.EventLoggers;
import com.stripe.paymentcollection.log.PaymentCollectionLoggerFactory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class PaymentCollectionModule {
    public static final PaymentCollectionModule INSTANCE = new PaymentCollectionModule();

    /** One minute for each collection state. */
    private static final long TIMEOUT_MILLIS = 60_000L;

    public PaymentCollectionCoordinator.PaymentCollectionContext.Factory providePaymentCollectionContextFactory$paymentcollection_release(
            Provider<PaymentCollectionStateMachine> stateMachineProvider) {
        return new PaymentCollectionCoordinator.PaymentCollectionContext.Factory(stateMachineProvider);
    }

    public PaymentCollectionTimeoutSupplier providePaymentCollectionTimeoutSupplier$paymentcollection_release() {
        return () -> TIMEOUT_MILLIS;
    }

    public PaymentCollectionStateTimer providePaymentCollectionStateTimer$paymentcollection_release(CoroutineScope scope,
            PaymentCollectionTimeoutSupplier timeoutSupplier, PaymentCollectionLoggerFactory loggerFactory) {
        return new PaymentCollectionStateTimer(scope, timeoutSupplier, loggerFactory);
    }

    public PaymentCollectionStateMachine providePaymentCollectionStateMachine$paymentcollection_release(
            PaymentCollectionEventDelegate eventDelegate, EventLoggers eventLoggers, PaymentCollectionStateTimer timer,
            FeatureFlagRepository featureFlagRepository, ManualEntryStateMachine manualEntryStateMachine,
            PaymentCollectionLoggerFactory loggerFactory) {
        return new PaymentCollectionStateMachine(eventDelegate, eventLoggers, timer, featureFlagRepository,
                manualEntryStateMachine, loggerFactory);
    }
}
