// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: the terminal session.
package com.stripe.stripeterminal.internal.common.terminalsession

interface TerminalSession
