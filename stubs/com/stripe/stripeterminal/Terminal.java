// Stand-in for the card-reader SDK's public Terminal (not served): for now only what the generated
// TerminalModule factory needs, a Terminal on a session.
package com.stripe.stripeterminal;

import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSession;

public class Terminal {
    private final TerminalSession session;

    public Terminal(TerminalSession session) {
        this.session = session;
    }

    public TerminalSession getSession() {
        return session;
    }
}
