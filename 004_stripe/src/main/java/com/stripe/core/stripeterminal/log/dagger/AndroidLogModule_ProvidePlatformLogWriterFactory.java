/*
 * Supplies the PlatformLogWriter for dependency injection. Both get and the static
 * providePlatformLogWriter return AndroidLogModule.INSTANCE's writer after a non-null check, and
 * create always hands back the one shared factory.
 */
package com.stripe.core.stripeterminal.log.dagger;

import com.stripe.jvmcore.logwriter.PlatformLogWriter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidLogModule_ProvidePlatformLogWriterFactory implements Factory<PlatformLogWriter> {
  @Override
  public PlatformLogWriter get() {
    return providePlatformLogWriter();
  }

  public static AndroidLogModule_ProvidePlatformLogWriterFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlatformLogWriter providePlatformLogWriter() {
    return Preconditions.checkNotNullFromProvides(AndroidLogModule.INSTANCE.providePlatformLogWriter());
  }

  /**
   * The holder class keeps that shared factory, which is built when create first reads it.
   */
  private static final class InstanceHolder {
    private static final AndroidLogModule_ProvidePlatformLogWriterFactory INSTANCE = new AndroidLogModule_ProvidePlatformLogWriterFactory();
  }
}
