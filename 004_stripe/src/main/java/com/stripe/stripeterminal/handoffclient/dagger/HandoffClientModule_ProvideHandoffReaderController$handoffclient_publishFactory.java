/*
 * Builds a HandoffReaderController for Dagger by delegating to a HandoffClientModule method. The
 * constructor, or the static create, stores the module and seven Providers. Each call to get()
 * resolves six of them and passes the seventh, the HandoffRpcCallbackListener provider, through
 * unresolved. Everything then goes to the static provide method, which calls the module and
 * rejects a null result. The factory keeps no instance, so every get() makes a fresh module call.
 */
package com.stripe.stripeterminal.handoffclient.dagger;

import com.stripe.jvmcore.crpcclient.CrpcClient.CrpcRequestContextProvider;
import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory;
import com.stripe.stripeterminal.handoffclient.HandoffReaderController;
import com.stripe.stripeterminal.handoffclient.HandoffRpcCallbackListener;
import com.stripe.stripeterminal.handoffclient.HandoffRpcClient;
import com.stripe.stripeterminal.handoffclient.ReaderVersionCheckProvider;
import com.stripe.stripeterminal.internal.common.CurrentActivityTracker;
import com.stripe.stripeterminal.internal.common.TerminalStatusManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HandoffClientModule_ProvideHandoffReaderController$handoffclient_publishFactory implements Factory<HandoffReaderController> {
  /**
   * Module instance whose provide method does the real construction; it is the receiver in the
   * static provide method, so a null here fails when get() runs.
   */
  private final HandoffClientModule module;

  private final Provider<HandoffRpcClient> handoffRpcClientProvider;

  private final Provider<JackRabbitApiRequestFactory> jackRabbitApiRequestFactoryProvider;

  private final Provider<CrpcRequestContextProvider> remoteReaderRequestContextProvider;

  private final Provider<CurrentActivityTracker> currentActivityTrackerProvider;

  /**
   * Kept as a Provider and, unlike the other fields, never resolved in get(); the module method
   * receives the Provider itself and decides when, or how many times, to obtain a listener.
   */
  private final Provider<HandoffRpcCallbackListener> callbackListenerFactoryProvider;

  private final Provider<TerminalStatusManager> terminalStatusManagerProvider;

  private final Provider<ReaderVersionCheckProvider> readerVersionCheckProvider;

  public HandoffClientModule_ProvideHandoffReaderController$handoffclient_publishFactory(
      HandoffClientModule module, Provider<HandoffRpcClient> handoffRpcClientProvider,
      Provider<JackRabbitApiRequestFactory> jackRabbitApiRequestFactoryProvider,
      Provider<CrpcRequestContextProvider> remoteReaderRequestContextProvider,
      Provider<CurrentActivityTracker> currentActivityTrackerProvider,
      Provider<HandoffRpcCallbackListener> callbackListenerFactoryProvider,
      Provider<TerminalStatusManager> terminalStatusManagerProvider,
      Provider<ReaderVersionCheckProvider> readerVersionCheckProvider) {
    this.module = module;
    this.handoffRpcClientProvider = handoffRpcClientProvider;
    this.jackRabbitApiRequestFactoryProvider = jackRabbitApiRequestFactoryProvider;
    this.remoteReaderRequestContextProvider = remoteReaderRequestContextProvider;
    this.currentActivityTrackerProvider = currentActivityTrackerProvider;
    this.callbackListenerFactoryProvider = callbackListenerFactoryProvider;
    this.terminalStatusManagerProvider = terminalStatusManagerProvider;
    this.readerVersionCheckProvider = readerVersionCheckProvider;
  }

  /**
   * Resolves the dependencies in argument order on every call, so any side effects of those
   * providers repeat each time; no result is stored here.
   */
  @Override
  public HandoffReaderController get() {
    return provideHandoffReaderController$handoffclient_publish(module, handoffRpcClientProvider.get(), jackRabbitApiRequestFactoryProvider.get(), remoteReaderRequestContextProvider.get(), currentActivityTrackerProvider.get(), callbackListenerFactoryProvider, terminalStatusManagerProvider.get(), readerVersionCheckProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it adds no checks, so null arguments surface
   * only later when get() dereferences them.
   */
  public static HandoffClientModule_ProvideHandoffReaderController$handoffclient_publishFactory create(
      HandoffClientModule module, Provider<HandoffRpcClient> handoffRpcClientProvider,
      Provider<JackRabbitApiRequestFactory> jackRabbitApiRequestFactoryProvider,
      Provider<CrpcRequestContextProvider> remoteReaderRequestContextProvider,
      Provider<CurrentActivityTracker> currentActivityTrackerProvider,
      Provider<HandoffRpcCallbackListener> callbackListenerFactoryProvider,
      Provider<TerminalStatusManager> terminalStatusManagerProvider,
      Provider<ReaderVersionCheckProvider> readerVersionCheckProvider) {
    return new HandoffClientModule_ProvideHandoffReaderController$handoffclient_publishFactory(module, handoffRpcClientProvider, jackRabbitApiRequestFactoryProvider, remoteReaderRequestContextProvider, currentActivityTrackerProvider, callbackListenerFactoryProvider, terminalStatusManagerProvider, readerVersionCheckProvider);
  }

  /**
   * Usable without a factory instance when the caller already holds the resolved dependencies.
   * checkNotNullFromProvides throws a NullPointerException if the module returns null, so a
   * HandoffReaderController obtained here is never null.
   */
  public static HandoffReaderController provideHandoffReaderController$handoffclient_publish(
      HandoffClientModule instance, HandoffRpcClient handoffRpcClient,
      JackRabbitApiRequestFactory jackRabbitApiRequestFactory,
      CrpcRequestContextProvider remoteReaderRequestContextProvider,
      CurrentActivityTracker currentActivityTracker,
      Provider<HandoffRpcCallbackListener> callbackListenerFactory,
      TerminalStatusManager terminalStatusManager, ReaderVersionCheckProvider readerVersionCheckProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideHandoffReaderController$handoffclient_publish(handoffRpcClient, jackRabbitApiRequestFactory, remoteReaderRequestContextProvider, currentActivityTracker, callbackListenerFactory, terminalStatusManager, readerVersionCheckProvider));
  }
}
