/*
 * Dagger singleton component built from HandoffClientModule; it exposes a fresh
 * HandoffReaderController per access and one shared HandoffConnectionTokenProviderImpl for the
 * component's lifetime.
 */
package com.stripe.stripeterminal.handoffclient.dagger

import com.stripe.stripeterminal.handoffclient.HandoffConnectionTokenProviderImpl
import com.stripe.stripeterminal.handoffclient.HandoffReaderController
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [HandoffClientModule::class])
internal interface HandoffClientComponent {
    val handoffReaderController: HandoffReaderController
    val handoffConnectionTokenProvider: HandoffConnectionTokenProviderImpl
}
