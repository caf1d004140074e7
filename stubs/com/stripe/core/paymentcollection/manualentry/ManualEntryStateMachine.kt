// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: the manual entry state machine.
package com.stripe.core.paymentcollection.manualentry

interface ManualEntryStateMachine
