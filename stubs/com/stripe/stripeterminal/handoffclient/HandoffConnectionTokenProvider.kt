// Stand-in for the card-reader SDK's handoff token provider marker (not served): the class a
// caller names to ask for the handoff connection token provider.
package com.stripe.stripeterminal.handoffclient

abstract class HandoffConnectionTokenProvider private constructor()
