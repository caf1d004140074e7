/*
 * Supplies a PaymentCollectionStateTimer that PaymentCollectionModule.INSTANCE builds from a
 * CoroutineScope, a PaymentCollectionTimeoutSupplier and a PaymentCollectionLoggerFactory. get
 * resolves all three providers and forwards them to the static provide method, which refuses a
 * null result.
 */
package com.stripe.core.paymentcollection.dagger;

import com.stripe.core.paymentcollection.PaymentCollectionStateTimer;
import com.stripe.core.paymentcollection.PaymentCollectionTimeoutSupplier;
import com.stripe.paymentcollection.log.PaymentCollectionLoggerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class PaymentCollectionModule_ProvidePaymentCollectionStateTimer$paymentcollection_releaseFactory implements Factory<PaymentCollectionStateTimer> {
  /**
   * Provides the kotlinx CoroutineScope handed to the module; the scope's lifetime is owned by
   * whichever binding supplies it, not by this class.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<PaymentCollectionTimeoutSupplier> timeoutSupplierProvider;

  private final Provider<PaymentCollectionLoggerFactory> loggerFactoryProvider;

  public PaymentCollectionModule_ProvidePaymentCollectionStateTimer$paymentcollection_releaseFactory(
      Provider<CoroutineScope> scopeProvider,
      Provider<PaymentCollectionTimeoutSupplier> timeoutSupplierProvider,
      Provider<PaymentCollectionLoggerFactory> loggerFactoryProvider) {
    this.scopeProvider = scopeProvider;
    this.timeoutSupplierProvider = timeoutSupplierProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public PaymentCollectionStateTimer get() {
    // Resolves the scope, the timeout supplier and the logger factory in that order on every call;
    // this class does not cache the timer.
    return providePaymentCollectionStateTimer$paymentcollection_release(scopeProvider.get(), timeoutSupplierProvider.get(), loggerFactoryProvider.get());
  }

  public static PaymentCollectionModule_ProvidePaymentCollectionStateTimer$paymentcollection_releaseFactory create(
      Provider<CoroutineScope> scopeProvider,
      Provider<PaymentCollectionTimeoutSupplier> timeoutSupplierProvider,
      Provider<PaymentCollectionLoggerFactory> loggerFactoryProvider) {
    // Only wraps the providers; nothing is resolved until get is called.
    return new PaymentCollectionModule_ProvidePaymentCollectionStateTimer$paymentcollection_releaseFactory(scopeProvider, timeoutSupplierProvider, loggerFactoryProvider);
  }

  /**
   * Callable directly with already-built dependencies; a null from the module becomes a
   * NullPointerException.
   */
  public static PaymentCollectionStateTimer providePaymentCollectionStateTimer$paymentcollection_release(
      CoroutineScope scope, PaymentCollectionTimeoutSupplier timeoutSupplier,
      PaymentCollectionLoggerFactory loggerFactory) {
    return Preconditions.checkNotNullFromProvides(PaymentCollectionModule.INSTANCE.providePaymentCollectionStateTimer$paymentcollection_release(scope, timeoutSupplier, loggerFactory));
  }
}
