// Stand-in for the card-reader SDK's offline behavior enum (not served).
package com.stripe.stripeterminal.external.models

enum class OfflineBehavior { PREFER_ONLINE, REQUIRE_ONLINE, FORCE_OFFLINE }
