// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name:
// a log writer and the platform one, which writes to android.util.Log.
package com.stripe.jvmcore.logwriter

interface LogWriter {
    fun write(tag: String, message: String)
}

class PlatformLogWriter : LogWriter {
    override fun write(tag: String, message: String) {
        android.util.Log.i(tag, message)
    }
}
