// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): a call's completion.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.TerminalException;

public interface Callback {
    void onSuccess();

    void onFailure(TerminalException e);
}
