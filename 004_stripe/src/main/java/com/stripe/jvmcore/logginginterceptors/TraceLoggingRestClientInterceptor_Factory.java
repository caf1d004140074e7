/*
 * Creates TraceLoggingRestClientInterceptor objects for Dagger from a MetricLogger, a TraceLogger
 * and a LogWriter, each taken from its own Provider. create() wraps the providers in a factory.
 * get() resolves all three and forwards them to newInstance, which calls the constructor directly.
 * Every get() yields a fresh interceptor.
 */
package com.stripe.jvmcore.logginginterceptors;

import com.stripe.jvmcore.logwriter.LogWriter;
import com.stripe.loggingmodels.MetricLogger;
import com.stripe.loggingmodels.TraceLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TraceLoggingRestClientInterceptor_Factory implements Factory<TraceLoggingRestClientInterceptor> {
  private final Provider<MetricLogger> metricLoggerProvider;

  private final Provider<TraceLogger> traceLoggerProvider;

  private final Provider<LogWriter> logWriterProvider;

  public TraceLoggingRestClientInterceptor_Factory(Provider<MetricLogger> metricLoggerProvider,
      Provider<TraceLogger> traceLoggerProvider, Provider<LogWriter> logWriterProvider) {
    this.metricLoggerProvider = metricLoggerProvider;
    this.traceLoggerProvider = traceLoggerProvider;
    this.logWriterProvider = logWriterProvider;
  }

  @Override
  public TraceLoggingRestClientInterceptor get() {
    // All three providers are queried on every call. Whether the loggers and writer are shared
    // between interceptors therefore depends on how those providers are scoped.
    return newInstance(metricLoggerProvider.get(), traceLoggerProvider.get(), logWriterProvider.get());
  }

  public static TraceLoggingRestClientInterceptor_Factory create(
      Provider<MetricLogger> metricLoggerProvider, Provider<TraceLogger> traceLoggerProvider,
      Provider<LogWriter> logWriterProvider) {
    return new TraceLoggingRestClientInterceptor_Factory(metricLoggerProvider, traceLoggerProvider, logWriterProvider);
  }

  /**
   * Static entry point for callers that already hold the three dependencies and need no Provider
   * indirection.
   */
  public static TraceLoggingRestClientInterceptor newInstance(MetricLogger metricLogger,
      TraceLogger traceLogger, LogWriter logWriter) {
    return new TraceLoggingRestClientInterceptor(metricLogger, traceLogger, logWriter);
  }
}
