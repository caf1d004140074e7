// Stand-in for the card-reader SDK's API request factory (not served): a type the handoff graph takes.
package com.stripe.stripeterminal.internal.common.api

interface ApiRequestFactory
