// Stand-ins for the card-reader SDK's Dagger qualifiers (not served).
package com.stripe.jvmcore.dagger

import javax.inject.Qualifier

@Qualifier annotation class Aidl

@Qualifier annotation class AppScope

@Qualifier annotation class ForApplication

@Qualifier annotation class IO

@Qualifier annotation class Main
