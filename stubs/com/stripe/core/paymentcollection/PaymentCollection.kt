// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name:
// the payment collection state machine and its collaborators, which hold what they are built from.
package com.stripe.core.paymentcollection

import com.stripe.core.paymentcollection.manualentry.ManualEntryStateMachine
import com.stripe.core.paymentcollection.metrics.EventLoggers
import com.stripe.paymentcollection.log.PaymentCollectionLoggerFactory
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

interface PaymentCollectionEventDelegate

interface FeatureFlagRepository

/** How long a collection state may last, in milliseconds. */
fun interface PaymentCollectionTimeoutSupplier {
    fun timeoutMillis(): Long
}

class PaymentCollectionStateTimer(
    val scope: CoroutineScope,
    val timeoutSupplier: PaymentCollectionTimeoutSupplier,
    val loggerFactory: PaymentCollectionLoggerFactory,
)

class PaymentCollectionStateMachine(
    val eventDelegate: PaymentCollectionEventDelegate,
    val eventLoggers: EventLoggers,
    val timer: PaymentCollectionStateTimer,
    val featureFlagRepository: FeatureFlagRepository,
    val manualEntryStateMachine: ManualEntryStateMachine,
    val loggerFactory: PaymentCollectionLoggerFactory,
)

class PaymentCollectionCoordinator {
    class PaymentCollectionContext(val stateMachine: PaymentCollectionStateMachine) {
        /** Makes a context on a state machine of its own. */
        class Factory(private val stateMachineProvider: Provider<PaymentCollectionStateMachine>) {
            fun create(): PaymentCollectionContext = PaymentCollectionContext(stateMachineProvider.get())
        }
    }
}
