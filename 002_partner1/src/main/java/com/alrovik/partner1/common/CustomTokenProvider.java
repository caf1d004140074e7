/*
 * Supplies connection tokens to the Stripe Terminal SDK. Each fetchConnectionToken call posts the
 * location and business ids to the server's connection-token endpoint. It then answers the SDK's
 * callback once, with the "secret" string on success or a ConnectionTokenException otherwise.
 */
package com.alrovik.partner1.common;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider;
import com.stripe.stripeterminal.external.models.ConnectionTokenException;
import com.alrovik.partner1.network.ApiEndPoints;

import org.json.JSONObject;

/**
 * Fetches the card-reader connection token for a location and business from the app's server.
 */
public class CustomTokenProvider implements ConnectionTokenProvider {

    /**
     * Both ids are fixed per provider and sent with every token request.
     */
    private final String locationId;
    private final String businessId;

    public CustomTokenProvider(String locationId, String businessId) {
        this.locationId = locationId;
        this.businessId = businessId;
    }

    @Override
    public void fetchConnectionToken(ConnectionTokenCallback callback) {
        AndroidNetworking.post(ApiEndPoints.CARD_READER_TOKEN + "connection-token")
                .addBodyParameter("location_id", locationId)
                .addBodyParameter("business_id", businessId)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString returns an empty string when the key is absent, so a response
                        // without "secret" and one with an empty secret both end in failure.
                        String secret = response.optString("secret");
                        if (secret.isEmpty()) {
                            callback.onFailure(new ConnectionTokenException("No connection token in the answer", null));
                        } else {
                            callback.onSuccess(secret);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The network error is passed on as the cause, and its detail is appended
                        // to the message.
                        callback.onFailure(new ConnectionTokenException("Failed to fetch connection token: " + anError.getErrorDetail(), anError));
                    }
                });
    }
}
