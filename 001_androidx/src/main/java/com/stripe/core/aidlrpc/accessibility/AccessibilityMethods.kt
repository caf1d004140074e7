/*
 * Declares thirteen constants as an AidlMethods enum, one for each call the accessibility service
 * offers. Renaming or reordering a constant changes the name or ordinal that Kotlin reports for
 * it.
 */
package com.stripe.core.aidlrpc.accessibility

import com.stripe.core.aidlrpc.AidlMethods

/** Methods offered by the Accessibility service. */
enum class AccessibilityMethods : AidlMethods {
    IsAccessibilityApplicationInstalledAndConnected,
    IsAccessibilityApplicationInstalled,
    GetLastAppliedUberLanguagePackSettingsFileVersion,
    ApplySettings,
    UpdateLanguage,
    SpeakInstructionalMessage,
    StartSpeakerSession,
    StopSpeakerSession,
    RemoveLanguage,
    GetInstalledLanguages,
    IsAccessibilitySettingsInstalled,
    SetAccessibilityTalkback,
    IsAccessibilityTalkbackEnabled
}
