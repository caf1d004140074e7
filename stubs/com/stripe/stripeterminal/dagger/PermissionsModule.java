// Stand-in for a Dagger module of the card-reader SDK (not served): only the provide methods its
// generated factories call, with the JVM names the factories use.
package com.stripe.stripeterminal.dagger;

import android.content.Context;

import com.stripe.stripeterminal.internal.common.introspection.LocationServicesValidator;

public class PermissionsModule {
    public LocationServicesValidator provideLocationServicesValidator(Context context) {
        return new LocationServicesValidator(context);
    }
}
