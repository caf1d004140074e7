package com.stripe.stripeterminal.handoffclient.dagger

import com.stripe.stripeterminal.handoffclient.HandoffConnectionTokenProviderImpl
import com.stripe.stripeterminal.handoffclient.HandoffReaderController
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [HandoffClientModule::class])
interface HandoffClientComponent {
    fun getHandoffReaderController(): HandoffReaderController
    fun getHandoffConnectionTokenProvider(): HandoffConnectionTokenProviderImpl
}
