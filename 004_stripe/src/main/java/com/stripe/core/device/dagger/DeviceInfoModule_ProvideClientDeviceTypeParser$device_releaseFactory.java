/*
 * Supplies a ClientDeviceTypeParser that DeviceInfoModule.INSTANCE builds from a BuildValues
 * instance taken from the injected provider.
 */
package com.stripe.core.device.dagger;

import com.stripe.core.device.BuildValues;
import com.stripe.core.device.ClientDeviceTypeParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceInfoModule_ProvideClientDeviceTypeParser$device_releaseFactory implements Factory<ClientDeviceTypeParser> {
  /**
   * Read once per get call, so the parser is built from whatever BuildValues the provider returns
   * at that moment.
   */
  private final Provider<BuildValues> buildValuesProvider;

  public DeviceInfoModule_ProvideClientDeviceTypeParser$device_releaseFactory(
      Provider<BuildValues> buildValuesProvider) {
    this.buildValuesProvider = buildValuesProvider;
  }

  @Override
  public ClientDeviceTypeParser get() {
    return provideClientDeviceTypeParser$device_release(buildValuesProvider.get());
  }

  public static DeviceInfoModule_ProvideClientDeviceTypeParser$device_releaseFactory create(
      Provider<BuildValues> buildValuesProvider) {
    return new DeviceInfoModule_ProvideClientDeviceTypeParser$device_releaseFactory(buildValuesProvider);
  }

  /**
   * Static entry used both by get and by callers that already hold BuildValues;
   * checkNotNullFromProvides turns a null module result into a NullPointerException instead of
   * passing it on.
   */
  public static ClientDeviceTypeParser provideClientDeviceTypeParser$device_release(
      BuildValues buildValues) {
    return Preconditions.checkNotNullFromProvides(DeviceInfoModule.INSTANCE.provideClientDeviceTypeParser$device_release(buildValues));
  }
}
