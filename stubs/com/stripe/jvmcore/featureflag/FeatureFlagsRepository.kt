// Stand-in for the card-reader SDK's feature flag store (not served): keeps the flags last put.
package com.stripe.jvmcore.featureflag

import com.stripe.proto.model.config.ReaderFeatureFlags

open class FeatureFlagsRepository {
    var featureFlags: ReaderFeatureFlags? = null
        private set

    open fun putFeatureFlags(flags: ReaderFeatureFlags) {
        featureFlags = flags
    }
}
