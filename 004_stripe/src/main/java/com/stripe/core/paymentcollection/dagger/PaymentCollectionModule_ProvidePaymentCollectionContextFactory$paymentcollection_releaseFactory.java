/*
 * Supplies the PaymentCollectionContext.Factory of PaymentCollectionCoordinator through
 * PaymentCollectionModule.INSTANCE. It hands the module the Provider of
 * PaymentCollectionStateMachine itself rather than a resolved state machine.
 */
package com.stripe.core.paymentcollection.dagger;

import com.stripe.core.paymentcollection.PaymentCollectionCoordinator;
import com.stripe.core.paymentcollection.PaymentCollectionStateMachine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PaymentCollectionModule_ProvidePaymentCollectionContextFactory$paymentcollection_releaseFactory implements Factory<PaymentCollectionCoordinator.PaymentCollectionContext.Factory> {
  /**
   * Kept as a provider and never resolved in this class.
   */
  private final Provider<PaymentCollectionStateMachine> paymentCollectionStateMachineProvider;

  public PaymentCollectionModule_ProvidePaymentCollectionContextFactory$paymentcollection_releaseFactory(
      Provider<PaymentCollectionStateMachine> paymentCollectionStateMachineProvider) {
    this.paymentCollectionStateMachineProvider = paymentCollectionStateMachineProvider;
  }

  @Override
  public PaymentCollectionCoordinator.PaymentCollectionContext.Factory get() {
    // Passes the provider rather than calling get on it, so building the context factory resolves
    // no state machine; when, and how often, one is obtained is left to the module.
    return providePaymentCollectionContextFactory$paymentcollection_release(paymentCollectionStateMachineProvider);
  }

  public static PaymentCollectionModule_ProvidePaymentCollectionContextFactory$paymentcollection_releaseFactory create(
      Provider<PaymentCollectionStateMachine> paymentCollectionStateMachineProvider) {
    return new PaymentCollectionModule_ProvidePaymentCollectionContextFactory$paymentcollection_releaseFactory(paymentCollectionStateMachineProvider);
  }

  /**
   * A null return from the module raises NullPointerException via checkNotNullFromProvides.
   */
  public static PaymentCollectionCoordinator.PaymentCollectionContext.Factory providePaymentCollectionContextFactory$paymentcollection_release(
      Provider<PaymentCollectionStateMachine> paymentCollectionStateMachineProvider) {
    return Preconditions.checkNotNullFromProvides(PaymentCollectionModule.INSTANCE.providePaymentCollectionContextFactory$paymentcollection_release(paymentCollectionStateMachineProvider));
  }
}
