// Stand-in for the card-reader SDK's AIDL RPC method marker (not served): an enum of a service's
// method names implements it.
package com.stripe.core.aidlrpc

interface AidlMethods
