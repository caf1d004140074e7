// Stand-ins for the card-reader SDK's response extensions (not served): a reply carrying an
// intent is a success, else an error with the reply's message.
package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.CancelPaymentIntentResponse
import com.stripe.proto.api.sdk.CancelSetupIntentResponse
import com.stripe.proto.api.sdk.CreatePaymentIntentResponse
import com.stripe.proto.api.sdk.CreateSetupIntentResponse
import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse.NextActionsError
import com.stripe.proto.model.rest.PaymentIntentPb
import com.stripe.proto.model.rest.SetupIntentPb
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter

private fun apiError(message: String) =
    TerminalException(TerminalException.TerminalErrorCode.STRIPE_API_ERROR, message.ifEmpty { "No intent in the response" })

fun NextActionsError.toTerminalException(): TerminalException = apiError(message)

object CancelPaymentIntentResponseExtensions {
    sealed class CancelPaymentIntentResponseResult {
        data class Success(val paymentIntent: PaymentIntent) : CancelPaymentIntentResponseResult()

        data class Error(val exception: TerminalException) : CancelPaymentIntentResponseResult()
    }

    fun CancelPaymentIntentResponse.toResult(): CancelPaymentIntentResponseResult =
        payment_intent?.let { CancelPaymentIntentResponseResult.Success(ProtoConverter.toSdkPaymentIntent(it)) }
            ?: CancelPaymentIntentResponseResult.Error(apiError(error_message))
}

object CreatePaymentIntentResponseExtensions {
    sealed class CreatePaymentIntentResponseResult {
        data class Success(val paymentIntent: PaymentIntent) : CreatePaymentIntentResponseResult()

        data class Error(val exception: TerminalException) : CreatePaymentIntentResponseResult()
    }

    fun CreatePaymentIntentResponse.toResult(): CreatePaymentIntentResponseResult =
        payment_intent?.let { CreatePaymentIntentResponseResult.Success(ProtoConverter.toSdkPaymentIntent(it)) }
            ?: CreatePaymentIntentResponseResult.Error(apiError(error_message))
}

object CancelSetupIntentResponseExtensions {
    sealed class CancelSetupIntentResponseResult {
        data class Success(val setupIntent: SetupIntent) : CancelSetupIntentResponseResult()

        data class Error(val exception: TerminalException) : CancelSetupIntentResponseResult()
    }

    fun CancelSetupIntentResponse.toResult(): CancelSetupIntentResponseResult =
        setup_intent?.let { CancelSetupIntentResponseResult.Success(ProtoConverter.toSdkSetupIntent(it)) }
            ?: CancelSetupIntentResponseResult.Error(apiError(error_message))
}

object CreateSetupIntentResponseExtensions {
    sealed class CreateSetupIntentResponseResult {
        data class Success(val setupIntent: SetupIntent) : CreateSetupIntentResponseResult()

        data class Error(val exception: TerminalException) : CreateSetupIntentResponseResult()
    }

    fun CreateSetupIntentResponse.toResult(): CreateSetupIntentResponseResult =
        setup_intent?.let { CreateSetupIntentResponseResult.Success(ProtoConverter.toSdkSetupIntent(it)) }
            ?: CreateSetupIntentResponseResult.Error(apiError(error_message))
}
