/*
 * Builds and wires the HandoffClientComponent object graph. Callers go through builder() and must
 * supply a HandoffClientModule; build() then creates the implementation, whose constructor sets up
 * every provider. The providers form a chain: the AIDL connection listener feeds the service
 * connection. That connection, with the Context and the CRPC request context, feeds the AIDL wire
 * client, which feeds HandoffRpcClient and then the connection token provider. Providers wrapped
 * in DoubleCheck hand the same object to both accessor methods.
 */
package com.stripe.stripeterminal.handoffclient.dagger;

import android.content.Context;

import com.stripe.core.aidlrpcclient.AidlConnectionListener;
import com.stripe.core.aidlrpcclient.AidlServiceConnection;
import com.stripe.jvmcore.crpcclient.CrpcClient;
import com.stripe.stripeterminal.handoffclient.HandoffConnectionTokenProviderImpl;
import com.stripe.stripeterminal.handoffclient.HandoffReaderController;
import com.stripe.stripeterminal.handoffclient.HandoffRpcCallbackListener;
import com.stripe.stripeterminal.handoffclient.HandoffRpcClient;
import com.stripe.stripeterminal.handoffclient.ReaderVersionCheckProvider;
import com.stripe.stripeterminal.internal.common.TerminalStatusManager;
import com.stripe.wirecrpc.AidlWireClient;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DaggerHandoffClientComponent {
  private DaggerHandoffClientComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private HandoffClientModule handoffClientModule;

    private Builder() {
    }

    public Builder handoffClientModule(HandoffClientModule handoffClientModule) {
      // checkNotNull throws at once on a null module, so the failure points at this setter rather
      // than at build().
      this.handoffClientModule = Preconditions.checkNotNull(handoffClientModule);
      return this;
    }

    public HandoffClientComponent build() {
      // Fails if handoffClientModule(...) was never called, since every provider set up in
      // initialize needs the module.
      Preconditions.checkBuilderRequirement(handoffClientModule, HandoffClientModule.class);
      return new HandoffClientComponentImpl(handoffClientModule);
    }
  }

  private static final class HandoffClientComponentImpl implements HandoffClientComponent {
    /**
     * These provider fields are assigned once in initialize() and read by the two accessors. Those
     * wrapped with DoubleCheck return one shared instance per component, while the others ask the
     * module again on each get().
     */
    private Provider<AidlConnectionListener> provideAidlConnectionListener$handoffclient_publishProvider;

    private Provider<Context> provideContextProvider;

    private Provider<CrpcClient.CrpcRequestContextProvider> provideCrpcRequestContextProvider;

    private Provider<HandoffConnectionTokenProviderImpl> provideHandoffConnectionTokenProvider$handoffclient_publishProvider;

    private Provider<HandoffRpcCallbackListener> provideHandoffRpcCallbackListener$handoffclient_publishProvider;

    private Provider<HandoffRpcClient> provideHandoffRpcClient$handoffclient_publishProvider;

    private Provider<AidlWireClient> provideReaderAidlRpcClientProvider;

    private Provider<AidlServiceConnection> provideReaderAidlServiceConnectionProvider;

    private Provider<ReaderVersionCheckProvider> provideReaderAppVersionProvider$handoffclient_publishProvider;

    private Provider<TerminalStatusManager> provideTerminalStatusManagerProvider;

    private final HandoffClientComponentImpl handoffClientComponentImpl = this;

    private final HandoffClientModule handoffClientModule;

    private HandoffClientComponentImpl(HandoffClientModule handoffClientModule) {
      this.handoffClientModule = handoffClientModule;
      // initialize must run after the module is stored and before any accessor is used, because
      // the accessors dereference provider fields that start out null.
      initialize(handoffClientModule);
    }

    private void initialize(HandoffClientModule handoffClientModule) {
      // DoubleCheck makes the Context a lazy single instance within this component: the module is
      // asked for it once, on the first get().
      this.provideContextProvider = DoubleCheck.provider(HandoffClientModule_ProvideContextFactory.create(handoffClientModule));
      this.provideCrpcRequestContextProvider = HandoffClientModule_ProvideCrpcRequestContextProviderFactory.create(handoffClientModule);
      this.provideAidlConnectionListener$handoffclient_publishProvider = DoubleCheck.provider(HandoffClientModule_ProvideAidlConnectionListener$handoffclient_publishFactory.create(handoffClientModule));
      // Order matters here. Each create() captures the current value of the provider fields passed
      // to it, so moving a line above the lines that assign its inputs would capture null.
      this.provideReaderAidlServiceConnectionProvider = DoubleCheck.provider(HandoffClientModule_ProvideReaderAidlServiceConnectionFactory.create(handoffClientModule, provideAidlConnectionListener$handoffclient_publishProvider));
      this.provideReaderAidlRpcClientProvider = DoubleCheck.provider(HandoffClientModule_ProvideReaderAidlRpcClientFactory.create(handoffClientModule, provideContextProvider, provideCrpcRequestContextProvider, provideReaderAidlServiceConnectionProvider));
      this.provideHandoffRpcClient$handoffclient_publishProvider = DoubleCheck.provider(HandoffClientModule_ProvideHandoffRpcClient$handoffclient_publishFactory.create(handoffClientModule, provideReaderAidlRpcClientProvider));
      this.provideTerminalStatusManagerProvider = DoubleCheck.provider(HandoffClientModule_ProvideTerminalStatusManagerFactory.create(handoffClientModule));
      // Not wrapped in DoubleCheck, so each get() builds a new callback listener, although the
      // TerminalStatusManager it receives is the shared one.
      this.provideHandoffRpcCallbackListener$handoffclient_publishProvider = HandoffClientModule_ProvideHandoffRpcCallbackListener$handoffclient_publishFactory.create(handoffClientModule, provideTerminalStatusManagerProvider);
      this.provideReaderAppVersionProvider$handoffclient_publishProvider = DoubleCheck.provider(HandoffClientModule_ProvideReaderAppVersionProvider$handoffclient_publishFactory.create(handoffClientModule, provideContextProvider));
      this.provideHandoffConnectionTokenProvider$handoffclient_publishProvider = DoubleCheck.provider(HandoffClientModule_ProvideHandoffConnectionTokenProvider$handoffclient_publishFactory.create(handoffClientModule, provideHandoffRpcClient$handoffclient_publishProvider));
    }

    @Override
    public HandoffReaderController getHandoffReaderController() {
      // The controller itself is not cached: each call asks the module for a new one. It is built
      // from the shared RPC client, status manager and version checker, plus a freshly provided
      // request factory, CRPC request context provider and activity tracker. The callback listener
      // is passed as a provider, not an instance, so the controller can create listeners later.
      return HandoffClientModule_ProvideHandoffReaderController$handoffclient_publishFactory.provideHandoffReaderController$handoffclient_publish(
          handoffClientModule,
          provideHandoffRpcClient$handoffclient_publishProvider.get(),
          HandoffClientModule_ProvideJackrabbitApiRequestFactoryFactory.provideJackrabbitApiRequestFactory(handoffClientModule),
          HandoffClientModule_ProvideCrpcRequestContextProviderFactory.provideCrpcRequestContextProvider(handoffClientModule),
          HandoffClientModule_ProvideCurrentActivityTrackerFactory.provideCurrentActivityTracker(handoffClientModule),
          provideHandoffRpcCallbackListener$handoffclient_publishProvider,
          provideTerminalStatusManagerProvider.get(),
          provideReaderAppVersionProvider$handoffclient_publishProvider.get());
    }

    @Override
    public HandoffConnectionTokenProviderImpl getHandoffConnectionTokenProvider() {
      // Returns the DoubleCheck-cached token provider, so repeated calls get the same object,
      // built on the same HandoffRpcClient, for this component's lifetime.
      return provideHandoffConnectionTokenProvider$handoffclient_publishProvider.get();
    }
  }
}
