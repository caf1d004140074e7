package com.s.q

import com.stripe.proto.model.common.DeviceInfo
import com.stripe.proto.model.common.VersionInfoPb

/** What RequestReader reads from one RPC request, plus the connection it came on. */
data class RequestInfo(
    val time: Long,
    val request: String?,
    val connectionCache: String?,
    val device: DeviceInfo,
    val client: VersionInfoPb,
    val timezone: String?,
    val timestamp: Long,
    val connect: String?
)
