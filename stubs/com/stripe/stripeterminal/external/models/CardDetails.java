// Stand-in for a model class of the card-reader SDK (not served): a nested JSON object no caller reads into;
// a plain Java class, so Moshi reads and writes it reflectively.
package com.stripe.stripeterminal.external.models;

public class CardDetails {
}
