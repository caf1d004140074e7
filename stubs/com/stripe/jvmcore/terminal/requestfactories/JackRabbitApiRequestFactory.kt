// Stand-in for the card-reader SDK's reader API request factory (not served): a type the handoff
// graph passes along.
package com.stripe.jvmcore.terminal.requestfactories

interface JackRabbitApiRequestFactory
