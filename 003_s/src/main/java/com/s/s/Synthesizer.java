/*
 * Produces mono 16-bit PCM sine tones at the device's reported output sample rate, falling back to
 * 44100 Hz when that rate is missing or zero. The rate is fixed once at construction and drives
 * both the sample count and the AudioFormat.
 */
package com.s.s;

import android.media.AudioFormat;
import android.media.AudioManager;

import javax.inject.Inject;

import kotlin.time.Duration;

public final class Synthesizer {
    private final int sampleRate;

    @Inject
    public Synthesizer(AudioManager audioManager) {
        String property = audioManager.getProperty("android.media.property.OUTPUT_SAMPLE_RATE");
        // A non-numeric property makes parseInt throw, so construction fails.
        Integer rate = property != null ? Integer.parseInt(property) : null;

        // A reported rate of 0 counts as missing
        if (rate == null || rate == 0) {
            rate = null;
        }
        this.sampleRate = (rate != null) ? rate : 44100;
    }

    public final Tone createTone(long duration, double frequency, float volume) {
        // Volume must lie in 0..1 inclusive; NaN fails both comparisons and also throws.
        if (0.0F <= volume) {
            if (volume <= 1.0F) {
                // e.g. 500 ms at 44100 Hz gives 22050 samples and a 44100-byte buffer, two bytes
                // per sample.
                int numSamples = (int) ((Durations.inWholeMilliseconds(duration) * this.sampleRate / 1000.0F));
                byte[] buffer = new byte[numSamples * 2];
                int offset = 0;

                // 16-bit little-endian sine samples
                for (int i = 0; i < numSamples; ++i) {
                    // Phase is 2π·i·frequency/sampleRate, so frequency is in cycles per second.
                    double angle = 6.283185307179586 * i * (frequency / this.sampleRate);
                    // Scaled by volume, then truncated to short, so full volume peaks at 32767.
                    short sample = (short) ((Math.sin(angle) * Short.MAX_VALUE * volume));
                    byte[] arr = buffer;
                    int ndx = offset++;
                    arr[ndx] = (byte) (sample & 255);
                    byte[] out = buffer;
                    ndx = offset++;
                    out[ndx] = (byte) ((65280 & sample) >>> 8);
                }

                AudioFormat audioFormat = (new AudioFormat.Builder()).setSampleRate(this.sampleRate).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build();
                return new Tone(audioFormat, duration, buffer, null);
            } else {
                String message = "Volume must be between 0 and 1".toString();
                throw new IllegalArgumentException(message);
            }
        } else {
            String message = "Volume must be between 0 and 1".toString();
            throw new IllegalArgumentException(message);
        }
    }
}
