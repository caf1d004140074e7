/*
 * Watches for the AIDL connection dropping. Every disconnect is logged with its flag, but only an
 * unexpected one is passed to the terminal status manager, while an expected disconnect is only
 * logged.
 */
package com.stripe.stripeterminal.handoffclient

import com.stripe.core.aidlrpcclient.AidlConnectionListener
import com.stripe.jvmcore.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.stripeterminal.internal.common.TerminalStatusManager

internal class HandoffAidlConnectionListener(
  private val terminalStatusManager: TerminalStatusManager,
  private val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
) : AidlConnectionListener {
  override fun onDisconnect(unexpected: Boolean) {
    logger.d("onDisconnect", "unexpected" to unexpected)
    if (unexpected) {
      terminalStatusManager.unexpectedDisconnect()
    }
  }
}
