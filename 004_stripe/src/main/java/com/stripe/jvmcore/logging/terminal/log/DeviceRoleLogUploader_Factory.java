/*
 * Builds DeviceRoleLogUploader instances for Dagger. get() pulls a device UUID, a role and a
 * ClientLoggerApi from three providers and passes them through newInstance to the constructor.
 * Every get() call queries each provider again and returns a new uploader, because nothing is
 * cached here.
 */
package com.stripe.jvmcore.logging.terminal.log;

import com.stripe.proto.terminal.clientlogger.pub.api.ClientLoggerApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceRoleLogUploader_Factory implements Factory<DeviceRoleLogUploader> {
  private final Provider<String> deviceUuidProvider;

  private final Provider<String> roleProvider;

  private final Provider<ClientLoggerApi> clientLoggerApiProvider;

  public DeviceRoleLogUploader_Factory(Provider<String> deviceUuidProvider,
      Provider<String> roleProvider, Provider<ClientLoggerApi> clientLoggerApiProvider) {
    this.deviceUuidProvider = deviceUuidProvider;
    this.roleProvider = roleProvider;
    this.clientLoggerApiProvider = clientLoggerApiProvider;
  }

  @Override
  public DeviceRoleLogUploader get() {
    // Arguments follow constructor order. Swapping deviceUuidProvider and roleProvider would still
    // compile, since both yield String, but the two values would silently trade places.
    return newInstance(deviceUuidProvider.get(), roleProvider.get(), clientLoggerApiProvider.get());
  }

  public static DeviceRoleLogUploader_Factory create(Provider<String> deviceUuidProvider,
      Provider<String> roleProvider, Provider<ClientLoggerApi> clientLoggerApiProvider) {
    return new DeviceRoleLogUploader_Factory(deviceUuidProvider, roleProvider, clientLoggerApiProvider);
  }

  public static DeviceRoleLogUploader newInstance(String deviceUuid, String role,
      ClientLoggerApi clientLoggerApi) {
    return new DeviceRoleLogUploader(deviceUuid, role, clientLoggerApi);
  }
}
