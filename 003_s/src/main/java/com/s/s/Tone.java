package com.s.s;

import android.media.AudioFormat;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A synthesized tone: the PCM samples in buffer, laid out as format says. The duration is a
 * kotlin.time.Duration in its raw long form; the marker keeps the constructor shape Kotlin gives a
 * class built from a Duration, and is always null.
 */
public final class Tone {
    private final AudioFormat format;
    /**
     * The raw Duration bits; turn them into milliseconds with Durations.inWholeMilliseconds.
     */
    private final long duration;
    private final byte[] buffer;

    /**
     * The marker is ignored and not stored.
     */
    public Tone(AudioFormat format, long duration, byte[] buffer, DefaultConstructorMarker marker) {
        this.format = format;
        this.duration = duration;
        this.buffer = buffer;
    }

    public AudioFormat getFormat() {
        return format;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The array itself, not a copy.
     */
    public byte[] getBuffer() {
        return buffer;
    }
}
