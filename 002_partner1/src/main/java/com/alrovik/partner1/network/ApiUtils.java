/*
 * Builds, without sending, a request that posts a menu product to the products endpoint, choosing
 * a JSON body or a multipart upload depending on whether an image file is given.
 */
package com.alrovik.partner1.network;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import java.io.File;
import java.util.HashMap;

public class ApiUtils {
    public static ANRequest addOrEditProduct(Object body, File menu_image) {
        // Any body that is not a HashMap throws ClassCastException here.
        HashMap<String, String> stringHashMap = (HashMap<String, String>) body;

        if (menu_image == null) {
            return AndroidNetworking.post(ApiEndPoints.products).addApplicationJsonBody(stringHashMap).build();
        } else {
            // With an image, each map entry becomes a multipart form field next to the
            // "menu_image" file part.
            return AndroidNetworking.upload(ApiEndPoints.products).
                    addMultipartFile("menu_image", menu_image).
                    addMultipartParameter(stringHashMap).
                    build();
        }
    }
}
