// Stand-ins for types of the card-reader SDK (not served) that its generated Dagger factories name: the collect-inputs parameters transformer.
package com.stripe.jvmcore.forms.transform

class CollectInputsParametersTransformer
