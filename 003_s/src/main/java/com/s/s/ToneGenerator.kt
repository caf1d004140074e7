package com.s.s

import javax.inject.Inject

/** Makes tones with the [synthesizer] it is given. */
class ToneGenerator @Inject constructor(val synthesizer: Synthesizer)
