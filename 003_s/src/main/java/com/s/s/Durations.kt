@file:JvmName("Durations")

package com.s.s

import kotlin.time.Duration

/** Java cannot call Duration's own members (their JVM names hold a hyphen): this one has a plain name. */
@JvmName("inWholeMilliseconds")
fun inWholeMilliseconds(duration: Duration): Long = duration.inWholeMilliseconds
