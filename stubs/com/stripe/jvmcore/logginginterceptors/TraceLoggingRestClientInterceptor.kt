// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: the REST client's trace logging interceptor, holding its loggers.
package com.stripe.jvmcore.logginginterceptors

import com.stripe.jvmcore.logwriter.LogWriter
import com.stripe.loggingmodels.MetricLogger
import com.stripe.loggingmodels.TraceLogger

class TraceLoggingRestClientInterceptor(val metricLogger: MetricLogger, val traceLogger: TraceLogger, val logWriter: LogWriter)
