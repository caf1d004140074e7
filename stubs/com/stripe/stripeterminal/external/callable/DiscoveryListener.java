// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): the readers a discovery found.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.Reader;

import java.util.List;

public interface DiscoveryListener {
    void onUpdateDiscoveredReaders(List<Reader> readers);
}
