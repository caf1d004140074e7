/*
 * Round-trips a fixed set of accessibility IPC messages through the Wire adapter each message
 * reports, and checks that an unknown ProcessingMode value survives a decode and re-encode.
 * Several requests are built with the unknown field bytes, so the equality check after decoding
 * also covers keeping unknown fields.
 */
package com.stripe.proto.api.ipc

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The accessibility IPC messages through their Wire adapters. */
class IpcMessagesTest {
    // field 9, varint 1: a field none of these messages knows
    private val unknown: ByteString = "4801".decodeHex()

    private val messages: List<Message<*, *>> = listOf(
        ApplySettingsRequest("3", "/data/pack.json", "full"),
        ApplySettingsResponse(true),
        GetBooleanRequest(unknown),
        GetBooleanResponse(true, true),
        GetInstalledLanguagesRequest(unknown),
        GetInstalledLanguagesResponse(true, listOf("en-US", "fr-CA")),
        GetStringRequest(unknown),
        RemoveLanguageRequest("de-DE", unknown),
        RemoveLanguageResponse(true),
        SetAccessibilityTalkbackRequest(true),
        SpeakInstructionalMessageRequest("Insert card", SpeakInstructionalMessageRequest.ProcessingMode.POLITE),
        SpeakInstructionalMessageResponse(true),
        StartSpeakerSessionRequest(unknown),
        StartSpeakerSessionResponse(true, AccessibilityUpdate.TalkbackSessionStatus()),
        StopSpeakerSessionRequest(unknown),
    )

    @Test
    fun eachMessageEncodesAndDecodes() {
        for (message in messages) {
            // The cast lets one adapter variable encode and decode every message type in the loop.
            @Suppress("UNCHECKED_CAST")
            val adapter = message.adapter as ProtoAdapter<Message<*, *>>
            val bytes = adapter.encode(message)
            // Encodes the same message a second time, writing through a ProtoWriter into an okio
            // Buffer. Both encoding paths must produce identical bytes.
            val forward = Buffer().also { adapter.encode(ProtoWriter(it), message) }.readByteArray()
            // message.toString() becomes the failure message, which names the message that broke.
            assertArrayEquals(message.toString(), forward, bytes)
            // encodedSize must agree with the number of bytes actually written.
            assertEquals(bytes.size, adapter.encodedSize(message))
            // Wire message equality also compares unknownFields, so this checks that the unknown
            // field bytes come back as well.
            assertEquals(message, adapter.decode(bytes))
        }
    }

    @Test
    fun unknownProcessingModeIsKept() {
        // field 1 "hi", field 2 varint 7 (no such mode)
        val bytes = "0a0268691007".decodeHex()
        val request = SpeakInstructionalMessageRequest.ADAPTER.decode(bytes)
        assertEquals("hi", request.message)
        // The unknown value 7 reads as NONE.
        assertEquals(SpeakInstructionalMessageRequest.ProcessingMode.NONE, request.processingMode)
        // Re-encoding still returns the original bytes, so the value 7 is kept rather than
        // dropped.
        assertEquals(bytes, request.encodeByteString())
    }
}
