// Stand-in for the card-reader SDK's reader activator (not served).
package com.stripe.stripeterminal.internal.common.remotereadercontrollers

import com.stripe.stripeterminal.external.models.Reader

interface ReaderActivator {
    suspend fun activateReader(reader: Reader)
}
