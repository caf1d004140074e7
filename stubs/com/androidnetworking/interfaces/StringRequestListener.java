// Stand-in for the unavailable Fast Android Networking library: receives the response body as a string.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
