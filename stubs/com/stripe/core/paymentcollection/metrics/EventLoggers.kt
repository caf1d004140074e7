// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: the payment collection event loggers.
package com.stripe.core.paymentcollection.metrics

interface EventLoggers
