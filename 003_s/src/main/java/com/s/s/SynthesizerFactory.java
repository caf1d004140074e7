/*
 * Dagger factory that builds a new Synthesizer on each get or provide call, taking the
 * AudioManager from its provider at that moment rather than at construction.
 */
package com.s.s;

import android.media.AudioManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SynthesizerFactory implements Factory<Synthesizer> {
  private final Provider<AudioManager> audioManager;

  public SynthesizerFactory(Provider<AudioManager> audioManager) {
    this.audioManager = audioManager;
  }

  @Override
  public Synthesizer get() {
    return provide();
  }

  public Synthesizer provide() {
    return newSynthesizer(this.audioManager.get());
  }

  public static SynthesizerFactory create(Provider<AudioManager> audioManager) {
    return new SynthesizerFactory(audioManager);
  }

  /**
   * Static entry for callers that already hold an AudioManager and need no provider.
   */
  public static Synthesizer newSynthesizer(AudioManager audioManager) {
    return new Synthesizer(audioManager);
  }
}
