/*
 * Dagger factory that creates a fresh ToneGenerator on every get or provide call, resolving a
 * Synthesizer from the provider each time.
 */
package com.s.s;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToneGeneratorFactory implements Factory<ToneGenerator> {
  private final Provider<Synthesizer> synthesizerProvider;

  public ToneGeneratorFactory(Provider<Synthesizer> synthesizerProvider) {
    this.synthesizerProvider = synthesizerProvider;
  }

  @Override
  public ToneGenerator get() {
    return provide();
  }

  public ToneGenerator provide() {
    return newInstance(synthesizerProvider.get());
  }

  public static ToneGeneratorFactory create(Provider<Synthesizer> synthesizerProvider) {
    return new ToneGeneratorFactory(synthesizerProvider);
  }

  /**
   * Lets callers that already hold a Synthesizer build a ToneGenerator without a provider.
   */
  public static ToneGenerator newInstance(Synthesizer value) {
    return new ToneGenerator(value);
  }
}
