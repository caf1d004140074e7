/*
 * Checks that AccessibilityMethods, used through the AidlMethods type, resolves a constant by its
 * name and declares exactly these thirteen calls in this order. Because the whole entries list is
 * compared, adding, removing, renaming or reordering any constant fails the test.
 */
package com.stripe.core.aidlrpc.accessibility

import com.stripe.core.aidlrpc.AidlMethods
import org.junit.Assert.assertEquals
import org.junit.Test

class AccessibilityMethodsTest {
    @Test
    fun namesEachCallOfTheService() {
        val method: AidlMethods = AccessibilityMethods.valueOf("SpeakInstructionalMessage")
        assertEquals(AccessibilityMethods.SpeakInstructionalMessage, method)
        assertEquals(
            listOf("IsAccessibilityApplicationInstalledAndConnected", "IsAccessibilityApplicationInstalled",
                "GetLastAppliedUberLanguagePackSettingsFileVersion", "ApplySettings", "UpdateLanguage",
                "SpeakInstructionalMessage", "StartSpeakerSession", "StopSpeakerSession", "RemoveLanguage",
                "GetInstalledLanguages", "IsAccessibilitySettingsInstalled", "SetAccessibilityTalkback",
                "IsAccessibilityTalkbackEnabled"),
            AccessibilityMethods.entries.map { it.name },
        )
    }
}
