// Stand-in for the unavailable Fast Android Networking library: receives a response parsed by Gson.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface ParsedRequestListener<T> {
    void onResponse(T response);

    void onError(ANError anError);
}
