/*
 * Supplies a PaymentCollectionTimeoutSupplier from PaymentCollectionModule.INSTANCE with no
 * dependencies, so a single shared factory serves every caller.
 */
package com.stripe.core.paymentcollection.dagger;

import com.stripe.core.paymentcollection.PaymentCollectionTimeoutSupplier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaymentCollectionModule_ProvidePaymentCollectionTimeoutSupplier$paymentcollection_releaseFactory implements Factory<PaymentCollectionTimeoutSupplier> {
  @Override
  public PaymentCollectionTimeoutSupplier get() {
    // Still calls the module on every get, so sharing the factory does not share the supplier it
    // returns.
    return providePaymentCollectionTimeoutSupplier$paymentcollection_release();
  }

  public static PaymentCollectionModule_ProvidePaymentCollectionTimeoutSupplier$paymentcollection_releaseFactory create(
      ) {
    // Returns the same factory each time; the JVM initializes the holder class on first access,
    // which creates the instance lazily and only once.
    return InstanceHolder.INSTANCE;
  }

  public static PaymentCollectionTimeoutSupplier providePaymentCollectionTimeoutSupplier$paymentcollection_release(
      ) {
    return Preconditions.checkNotNullFromProvides(PaymentCollectionModule.INSTANCE.providePaymentCollectionTimeoutSupplier$paymentcollection_release());
  }

  private static final class InstanceHolder {
    private static final PaymentCollectionModule_ProvidePaymentCollectionTimeoutSupplier$paymentcollection_releaseFactory INSTANCE = new PaymentCollectionModule_ProvidePaymentCollectionTimeoutSupplier$paymentcollection_releaseFactory();
  }
}
