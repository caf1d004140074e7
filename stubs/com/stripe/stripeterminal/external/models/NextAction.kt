// Stand-in for a model class of the card-reader SDK (not served): the properties its JSON adapter reads and builds.
package com.stripe.stripeterminal.external.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NextAction(val type: String, val wechatPayDisplayQrCode: WechatPayDisplayQrCode? = null)
