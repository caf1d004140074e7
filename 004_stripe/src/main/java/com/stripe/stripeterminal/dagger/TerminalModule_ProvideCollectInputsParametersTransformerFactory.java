/*
 * Adapts TerminalModule.provideCollectInputsParametersTransformer into a Dagger Factory that needs
 * no dependencies besides the module. get() simply delegates to the static helper with the stored
 * module.
 */
package com.stripe.stripeterminal.dagger;

import com.stripe.jvmcore.forms.transform.CollectInputsParametersTransformer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TerminalModule_ProvideCollectInputsParametersTransformerFactory implements Factory<CollectInputsParametersTransformer> {
  private final TerminalModule module;

  public TerminalModule_ProvideCollectInputsParametersTransformerFactory(TerminalModule module) {
    this.module = module;
  }

  @Override
  public CollectInputsParametersTransformer get() {
    return provideCollectInputsParametersTransformer(module);
  }

  public static TerminalModule_ProvideCollectInputsParametersTransformerFactory create(
      TerminalModule module) {
    return new TerminalModule_ProvideCollectInputsParametersTransformerFactory(module);
  }

  public static CollectInputsParametersTransformer provideCollectInputsParametersTransformer(
      TerminalModule module) {
    // The module method runs on every call, and checkNotNullFromProvides turns a null result into
    // a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideCollectInputsParametersTransformer());
  }
}
