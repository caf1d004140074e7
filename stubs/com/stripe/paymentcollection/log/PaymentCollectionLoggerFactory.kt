// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: the payment collection logger factory.
package com.stripe.paymentcollection.log

import com.stripe.jvmcore.logging.terminal.log.LoggerFactory

open class PaymentCollectionLoggerFactory : LoggerFactory()
