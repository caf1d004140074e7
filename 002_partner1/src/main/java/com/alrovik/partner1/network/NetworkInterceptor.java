/*
 * As an OkHttp interceptor, it adds a package-name header and the stored business token headers to
 * each request it sees, then forwards the request. It saves any new token pair the server returns,
 * and for status 200 replaces the body with a decrypted copy. Token state is shared through the
 * app's preferences, so a request reads whatever a previous response saved there.
 */
package com.alrovik.partner1.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.utils.EasyAES;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request req = chain.request();

        try {

            Request.Builder requestBuilder = req.newBuilder();

            Map<String, String> authorisationCode = MyApp.getInstance().getMyPreferences().getBusinessToken();
            //passing default headers
            requestBuilder.addHeader("package-name", MyApp.getInstance().getPackageName());

            // The map may be null when no token is stored. Each entry is set with header(), which
            // replaces a header of the same name, whereas package-name above is added with
            // addHeader().
            if (authorisationCode != null) {
                for (Map.Entry<String, String> entry : authorisationCode.entrySet()) {
                    requestBuilder.header(entry.getKey(), entry.getValue());
                }
            }

            Response response = chain.proceed(requestBuilder.build());
            String newAccessToken = response.header("x-token", null);
            String newRefreshToken = response.header("x-refresh-token", null);

            // Tokens are saved only as a pair; a response that carries just one of the two headers
            // leaves the stored tokens unchanged.
            if (newAccessToken != null && newRefreshToken != null) {
                MyApp.getInstance().getMyPreferences().saveBusinessToken(newAccessToken, newRefreshToken);
            }

            // Other status codes, including other 2xx codes, return with their body untouched.
            // string() reads and closes the body, which is why the response is rebuilt with a new
            // body below.
            if (response.code() == 200) {
                String enc_data = "" + response.body().string();
                Log.e("enc_dataenc_data", "enc_data length "+ enc_data.length());

                if (enc_data.length() > 87) {
                    // strip the filler characters mixed into the encrypted payload before decrypting
                    StringBuilder stringBuilder = new StringBuilder(enc_data);
                    // These removals run in sequence on one buffer, so each later index counts
                    // from the text left by the earlier steps, and the order cannot change. In
                    // total 58 characters go, and the last step keeps the final three characters.
                    // Bodies of 87 characters or fewer are decrypted as they are.
                    stringBuilder.replace(0, 15, "");
                    stringBuilder.replace(8, 15, "");
                    stringBuilder.replace(14, 22, "");
                    stringBuilder.replace(22, 28, "");
                    stringBuilder.replace(28, 35, "");
                    stringBuilder.replace(stringBuilder.length() - 18, stringBuilder.length() - 3, "");

                    enc_data = stringBuilder.toString();
                    enc_data = EasyAES.decryptString(enc_data);
                } else {
                    enc_data = EasyAES.decryptString(enc_data);
                }

                // The decrypted text keeps the original response's content type.
                ResponseBody wrappedBody = ResponseBody.create(response.body().contentType(), enc_data);
                response = response.newBuilder().body(wrappedBody).build();
            }
            return response;


        } catch (final UnknownHostException unknownHostException) {
            new Handler(Looper.getMainLooper()).post(() -> {

            });
            throw unknownHostException;
        } catch (IOException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(() -> {

            });
            throw e;
        }
    }
}
