// Stand-ins for the card-reader SDK's logger (not served): writes to android.util.Log under the
// class's simple name, with the key/value pairs appended.
package com.stripe.jvmcore.logging.terminal.log

import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult

class SimpleLogger<T, R>(private val tag: String) {
    private fun text(message: String, pairs: Array<out Pair<String, Any?>>) =
        if (pairs.isEmpty()) message else pairs.joinToString(prefix = "$message ", separator = ", ") { "${it.first}=${it.second}" }

    fun d(message: String, vararg pairs: Pair<String, Any?>) = android.util.Log.d(tag, text(message, pairs))

    fun i(message: String, vararg pairs: Pair<String, Any?>) = android.util.Log.i(tag, text(message, pairs))

    fun w(message: String, vararg pairs: Pair<String, Any?>) = android.util.Log.w(tag, text(message, pairs))

    fun e(message: String, throwable: Throwable, vararg pairs: Pair<String, Any?>) =
        android.util.Log.e(tag, text(message, pairs), throwable)
}

object Log {
    @JvmStatic
    fun getLogger(type: Class<*>): SimpleLogger<ApplicationTrace, ApplicationTraceResult> = SimpleLogger(type.simpleName)
}

open class LoggerFactory {
    open fun create(type: Class<*>): SimpleLogger<ApplicationTrace, ApplicationTraceResult> = Log.getLogger(type)
}
