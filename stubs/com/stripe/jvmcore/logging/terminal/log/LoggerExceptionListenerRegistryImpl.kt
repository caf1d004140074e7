// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name:
// the registry of logger exception listeners, and the uploader of a device role's logs.
package com.stripe.jvmcore.logging.terminal.log

import com.stripe.loggingmodels.LoggerExceptionListener
import com.stripe.proto.terminal.clientlogger.pub.api.ClientLoggerApi

class LoggerExceptionListenerRegistryImpl(private val listeners: Set<LoggerExceptionListener>) {
    fun notify(e: Throwable) = listeners.forEach { it.onException(e) }
}

class DeviceRoleLogUploader(val deviceUuid: String, val role: String, val clientLoggerApi: ClientLoggerApi)
