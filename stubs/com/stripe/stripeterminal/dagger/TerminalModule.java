// Stand-in for a Dagger module of the card-reader SDK (not served): only the provide methods its
// generated factories call, with the JVM names the factories use.
package com.stripe.stripeterminal.dagger;

import com.stripe.jvmcore.forms.transform.CollectInputsParametersTransformer;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.internal.common.terminalsession.TerminalSession;

public class TerminalModule {
    public CollectInputsParametersTransformer provideCollectInputsParametersTransformer() {
        return new CollectInputsParametersTransformer();
    }

    public Terminal provideTerminal(TerminalSession terminalSession) {
        return new Terminal(terminalSession);
    }
}
