// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: the client logger API.
package com.stripe.proto.terminal.clientlogger.pub.api

interface ClientLoggerApi
