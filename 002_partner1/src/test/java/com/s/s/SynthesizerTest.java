/*
 * Checks Synthesizer's tone buffers and audio format, reached through ToneGeneratorFactory and
 * SynthesizerFactory as well as directly. reportingRate builds an AudioManager that answers only
 * the output-sample-rate property, so each test picks the rate the synthesizer sees, including
 * none or "0".
 */
package com.s.s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

/** The tone synthesizer, reached through its two Dagger factories. */
@RunWith(RobolectricTestRunner.class)
public class SynthesizerTest {
    private static AudioManager reportingRate(String rate) {
        Context context = RuntimeEnvironment.getApplication();
        return new AudioManager(context) {
            @Override
            public String getProperty(String key) {
                // Every other key yields null.
                return AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE.equals(key) ? rate : null;
            }
        };
    }

    /**
     * Kotlin's Duration is an inline class, so from Java toDuration returns its raw long form,
     * which createTone accepts.
     */
    private static long millis(int ms) {
        return DurationKt.toDuration(ms, DurationUnit.MILLISECONDS);
    }

    @Test
    public void factoriesProvideAGeneratorWhoseSynthesizerMakesLittleEndianSineSamples() {
        ToneGenerator generator = ToneGeneratorFactory.create(
                SynthesizerFactory.create(() -> reportingRate("48000"))).get();
        // A quarter of the rate: the samples are 0, +peak, 0, -peak, ...
        Tone tone = generator.getSynthesizer().createTone(millis(500), 12000.0, 1.0F);
        // 500 ms at 48000 Hz is 24000 samples of two bytes each, which is 48000 bytes.
        assertEquals(48000, tone.getBuffer().length);
        // Read little-endian, the bytes -1, 0x7F form 0x7FFF = 32767 and 0x01, 0x80 form 0x8001 =
        // -32767: full-scale peaks at volume 1.0.
        assertArrayEquals(new byte[]{0, 0, -1, 0x7F, 0, 0, 0x01, (byte) 0x80},
                Arrays.copyOf(tone.getBuffer(), 8));
        AudioFormat format = tone.getFormat();
        assertEquals(48000, format.getSampleRate());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, format.getEncoding());
        assertEquals(AudioFormat.CHANNEL_OUT_MONO, format.getChannelMask());
    }

    @Test
    public void missingOrZeroRateFallsBackTo44100() {
        // With no rate or a rate of 0, 1000 ms at 44100 Hz is 44100 samples, or 88200 bytes.
        assertEquals(44100 * 2, new Synthesizer(reportingRate(null)).createTone(millis(1000), 440.0, 0.5F).getBuffer().length);
        assertEquals(44100 * 2, new Synthesizer(reportingRate("0")).createTone(millis(1000), 440.0, 0.5F).getBuffer().length);
    }

    @Test
    public void volumeOutsideZeroToOneIsRefused() {
        Synthesizer synthesizer = new Synthesizer(reportingRate("8000"));
        // Volume must lie within 0 to 1 inclusive, and NaN is also refused.
        assertThrows(IllegalArgumentException.class, () -> synthesizer.createTone(millis(10), 440.0, 1.01F));
        assertThrows(IllegalArgumentException.class, () -> synthesizer.createTone(millis(10), 440.0, -0.01F));
        assertThrows(IllegalArgumentException.class, () -> synthesizer.createTone(millis(10), 440.0, Float.NaN));
        // A volume of 0.0 is accepted: 10 ms at 8000 Hz is 80 samples, or 160 bytes.
        assertEquals(80 * 2, synthesizer.createTone(millis(10), 440.0, 0.0F).getBuffer().length);
    }
}
