/*
 * Supplies a PaymentCollectionStateMachine that PaymentCollectionModule.INSTANCE assembles from
 * six collaborators: an event delegate, event loggers, a state timer, a feature flag repository, a
 * manual entry state machine and a logger factory. Each collaborator comes from its own provider.
 * get resolves all six and passes them in one call to the static provide method, which checks the
 * module result for null. The constructor and create take the same six providers in the same
 * order, and get passes them on in that order.
 */
package com.stripe.core.paymentcollection.dagger;

import com.stripe.core.paymentcollection.FeatureFlagRepository;
import com.stripe.core.paymentcollection.PaymentCollectionEventDelegate;
import com.stripe.core.paymentcollection.PaymentCollectionStateMachine;
import com.stripe.core.paymentcollection.PaymentCollectionStateTimer;
import com.stripe.core.paymentcollection.manualentry.ManualEntryStateMachine;
import com.stripe.core.paymentcollection.metrics.EventLoggers;
import com.stripe.paymentcollection.log.PaymentCollectionLoggerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PaymentCollectionModule_ProvidePaymentCollectionStateMachine$paymentcollection_releaseFactory implements Factory<PaymentCollectionStateMachine> {
  /**
   * One provider per module parameter; none is resolved until get runs.
   */
  private final Provider<PaymentCollectionEventDelegate> eventDelegateProvider;

  private final Provider<EventLoggers> eventLoggersProvider;

  private final Provider<PaymentCollectionStateTimer> timerProvider;

  private final Provider<FeatureFlagRepository> featureFlagRepositoryProvider;

  /**
   * A ManualEntryStateMachine is resolved on each get and handed to the module along with the
   * rest.
   */
  private final Provider<ManualEntryStateMachine> manualEntryStateMachineProvider;

  private final Provider<PaymentCollectionLoggerFactory> loggerFactoryProvider;

  public PaymentCollectionModule_ProvidePaymentCollectionStateMachine$paymentcollection_releaseFactory(
      Provider<PaymentCollectionEventDelegate> eventDelegateProvider,
      Provider<EventLoggers> eventLoggersProvider,
      Provider<PaymentCollectionStateTimer> timerProvider,
      Provider<FeatureFlagRepository> featureFlagRepositoryProvider,
      Provider<ManualEntryStateMachine> manualEntryStateMachineProvider,
      Provider<PaymentCollectionLoggerFactory> loggerFactoryProvider) {
    // Fields are final and set only here; create is the equivalent static entry point.
    this.eventDelegateProvider = eventDelegateProvider;
    this.eventLoggersProvider = eventLoggersProvider;
    this.timerProvider = timerProvider;
    this.featureFlagRepositoryProvider = featureFlagRepositoryProvider;
    this.manualEntryStateMachineProvider = manualEntryStateMachineProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public PaymentCollectionStateMachine get() {
    // Resolves all six providers left to right on every call; whether these are new instances each
    // time depends on how each provider is bound.
    return providePaymentCollectionStateMachine$paymentcollection_release(eventDelegateProvider.get(), eventLoggersProvider.get(), timerProvider.get(), featureFlagRepositoryProvider.get(), manualEntryStateMachineProvider.get(), loggerFactoryProvider.get());
  }

  public static PaymentCollectionModule_ProvidePaymentCollectionStateMachine$paymentcollection_releaseFactory create(
      Provider<PaymentCollectionEventDelegate> eventDelegateProvider,
      Provider<EventLoggers> eventLoggersProvider,
      Provider<PaymentCollectionStateTimer> timerProvider,
      Provider<FeatureFlagRepository> featureFlagRepositoryProvider,
      Provider<ManualEntryStateMachine> manualEntryStateMachineProvider,
      Provider<PaymentCollectionLoggerFactory> loggerFactoryProvider) {
    return new PaymentCollectionModule_ProvidePaymentCollectionStateMachine$paymentcollection_releaseFactory(eventDelegateProvider, eventLoggersProvider, timerProvider, featureFlagRepositoryProvider, manualEntryStateMachineProvider, loggerFactoryProvider);
  }

  /**
   * Static path used by get; checkNotNullFromProvides turns a null from the module into a
   * NullPointerException.
   */
  public static PaymentCollectionStateMachine providePaymentCollectionStateMachine$paymentcollection_release(
      PaymentCollectionEventDelegate eventDelegate, EventLoggers eventLoggers,
      PaymentCollectionStateTimer timer, FeatureFlagRepository featureFlagRepository,
      ManualEntryStateMachine manualEntryStateMachine, PaymentCollectionLoggerFactory loggerFactory) {
    return Preconditions.checkNotNullFromProvides(PaymentCollectionModule.INSTANCE.providePaymentCollectionStateMachine$paymentcollection_release(eventDelegate, eventLoggers, timer, featureFlagRepository, manualEntryStateMachine, loggerFactory));
  }
}
