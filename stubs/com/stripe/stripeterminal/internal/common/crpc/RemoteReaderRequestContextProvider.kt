// Stand-in for the card-reader SDK's remote reader request context (not served).
package com.stripe.stripeterminal.internal.common.crpc

import com.stripe.jvmcore.crpcclient.CrpcClient

interface RemoteReaderRequestContextProvider : CrpcClient.CrpcRequestContextProvider
