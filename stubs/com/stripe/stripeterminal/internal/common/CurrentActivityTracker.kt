// Stand-in for the card-reader SDK's activity tracker (not served): the activity in front.
package com.stripe.stripeterminal.internal.common

import android.app.Activity

interface CurrentActivityTracker {
    val currentActivity: Activity?
}
