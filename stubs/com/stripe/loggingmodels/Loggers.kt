// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: loggers and the logger exception listener.
package com.stripe.loggingmodels

interface MetricLogger

interface TraceLogger

fun interface LoggerExceptionListener {
    fun onException(e: Throwable)
}
