// Stand-ins for the card-reader SDK's trace models (not served): the logger's type arguments.
package com.stripe.loggingmodels

class ApplicationTrace

class ApplicationTraceResult
