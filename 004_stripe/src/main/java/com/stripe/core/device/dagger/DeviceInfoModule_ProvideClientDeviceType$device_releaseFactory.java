/*
 * Supplies a ClientDeviceType to Dagger by taking a ClientDeviceTypeParser from its provider and
 * handing it to DeviceInfoModule.INSTANCE. Each get call asks the parser provider again and calls
 * the module again. A null result from the module raises a NullPointerException through
 * checkNotNullFromProvides.
 */
package com.stripe.core.device.dagger;

import com.stripe.core.device.ClientDeviceType;
import com.stripe.core.device.ClientDeviceTypeParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceInfoModule_ProvideClientDeviceType$device_releaseFactory implements Factory<ClientDeviceType> {
  /**
   * Resolved again on each get call, so whether every ClientDeviceType is built from one shared
   * parser depends on how this provider is bound.
   */
  private final Provider<ClientDeviceTypeParser> clientDeviceTypeParserProvider;

  public DeviceInfoModule_ProvideClientDeviceType$device_releaseFactory(
      Provider<ClientDeviceTypeParser> clientDeviceTypeParserProvider) {
    this.clientDeviceTypeParserProvider = clientDeviceTypeParserProvider;
  }

  @Override
  public ClientDeviceType get() {
    return provideClientDeviceType$device_release(clientDeviceTypeParserProvider.get());
  }

  public static DeviceInfoModule_ProvideClientDeviceType$device_releaseFactory create(
      Provider<ClientDeviceTypeParser> clientDeviceTypeParserProvider) {
    return new DeviceInfoModule_ProvideClientDeviceType$device_releaseFactory(clientDeviceTypeParserProvider);
  }

  public static ClientDeviceType provideClientDeviceType$device_release(
      ClientDeviceTypeParser clientDeviceTypeParser) {
    return Preconditions.checkNotNullFromProvides(DeviceInfoModule.INSTANCE.provideClientDeviceType$device_release(clientDeviceTypeParser));
  }
}
