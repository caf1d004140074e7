package com.stripe.kmpcore.jackrabbitclient.models

import org.junit.Assert.assertEquals
import org.junit.Test

class TerminalErrorCodeTest {
    @Test
    fun printsTypeDotName() {
        // toString is the error type, a dot, then the constant's own name.
        assertEquals("READER_ERROR.READER_BUSY", TerminalErrorCode.READER_BUSY.toString())
        // the type comes from the constant's argument, not from the group it is listed in
        assertEquals("INTEGRATION_ERROR.ACCOUNT_ID_MISMATCH_WHILE_FORWARDING",
            TerminalErrorCode.ACCOUNT_ID_MISMATCH_WHILE_FORWARDING.toString())
    }
}
