@file:JvmName("Durations")

package com.stripe.cots.pin.ui

import kotlin.time.Duration

/** Java cannot call Duration's own members (their JVM names are mangled); this one it can. */
@JvmName("inWholeMilliseconds")
fun inWholeMilliseconds(duration: Duration): Long = duration.inWholeMilliseconds
