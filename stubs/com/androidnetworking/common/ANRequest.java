// Stand-in for the unavailable Fast Android Networking library: builds a request, runs it with OkHttp on a background executor and delivers the result on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final AtomicLong SEQUENCE = new AtomicLong();
    // Queued work runs by priority, then in the order it was submitted.
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 4, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>());

    private final String method;
    private String url;
    private final Map<String, String> queryParameters = new LinkedHashMap<>();
    private final Map<String, String> pathParameters = new LinkedHashMap<>();
    private final Map<String, String> bodyParameters = new LinkedHashMap<>();
    private final Map<String, String> multipartParameters = new LinkedHashMap<>();
    private final Map<String, File> multipartFiles = new LinkedHashMap<>();
    private String jsonBody;
    private Priority priority = Priority.MEDIUM;

    private ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** An object's fields (or a map's entries) as string key/values, through Gson's JSON tree. */
    private static Map<String, String> toStringMap(Object object) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : GSON.toJsonTree(object).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            if (!value.isJsonNull())
                map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }

    public static class Builder<T extends Builder<T>> {
        final ANRequest request;

        Builder(String method, String url) {
            request = new ANRequest(method, url);
        }

        @SuppressWarnings("unchecked")
        T self() {
            return (T) this;
        }

        public T addQueryParameter(String key, String value) {
            request.queryParameters.put(key, value);
            return self();
        }

        public T addQueryParameter(Object queryParameterObject) {
            request.queryParameters.putAll(toStringMap(queryParameterObject));
            return self();
        }

        public T addPathParameter(String key, String value) {
            request.pathParameters.put(key, value);
            return self();
        }

        public T setPriority(Priority priority) {
            request.priority = priority;
            return self();
        }

        public ANRequest build() {
            return request;
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super("GET", url);
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        public PostRequestBuilder(String url) {
            super("POST", url);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            request.bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(Object bodyParameterObject) {
            request.bodyParameters.putAll(toStringMap(bodyParameterObject));
            return this;
        }

        public PostRequestBuilder addApplicationJsonBody(Object object) {
            request.jsonBody = GSON.toJson(object);
            return this;
        }
    }

    public static class DeleteRequestBuilder extends Builder<DeleteRequestBuilder> {
        public DeleteRequestBuilder(String url) {
            super("DELETE", url);
        }
    }

    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        public MultiPartBuilder(String url) {
            super("POST", url);
        }

        public MultiPartBuilder addMultipartParameter(Object multipartParameterObject) {
            request.multipartParameters.putAll(toStringMap(multipartParameterObject));
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            request.multipartFiles.put(key, file);
            return this;
        }
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        execute(new Delivery() {
            @Override
            public Runnable onBody(String body) throws Exception {
                final JSONObject response = new JSONObject(body);
                return () -> listener.onResponse(response);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        execute(new Delivery() {
            @Override
            public Runnable onBody(String body) {
                return () -> listener.onResponse(body);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void getAsObject(final Class objectClass, final ParsedRequestListener parsedRequestListener) {
        execute(new Delivery() {
            @Override
            public Runnable onBody(String body) {
                final Object response = GSON.fromJson(body, objectClass);
                return () -> parsedRequestListener.onResponse(response);
            }

            @Override
            public void onError(ANError error) {
                parsedRequestListener.onError(error);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void getAsObjectList(final Class objectClass, final ParsedRequestListener parsedRequestListener) {
        execute(new Delivery() {
            @Override
            public Runnable onBody(String body) {
                final Object response = GSON.fromJson(body, TypeToken.getParameterized(java.util.List.class, objectClass).getType());
                return () -> parsedRequestListener.onResponse(response);
            }

            @Override
            public void onError(ANError error) {
                parsedRequestListener.onError(error);
            }
        });
    }

    /** Turns a successful body into the main-thread call of the listener; errors go to onError. */
    private interface Delivery {
        Runnable onBody(String body) throws Exception;

        void onError(ANError error);
    }

    private void execute(final Delivery delivery) {
        EXECUTOR.execute(new Task(priority, () -> {
            Runnable result;
            try (Response response = AndroidNetworking.getOkHttpClient().newCall(toOkHttpRequest()).execute()) {
                String body = response.body() != null ? response.body().string() : "";
                // Any status outside 200 to 299 counts as an error here, so an unfollowed 3xx such
                // as 304 reaches onError. The library reports a server error only for codes of 400
                // and above, and parses the rest as a response.
                if (!response.isSuccessful()) {
                    final ANError error = new ANError(response.code(), body, "responseFromServerError", null);
                    result = () -> delivery.onError(error);
                } else {
                    try {
                        result = delivery.onBody(body);
                    } catch (Exception e) {
                        final ANError error = new ANError(0, null, "parseError", e);
                        result = () -> delivery.onError(error);
                    }
                }
            } catch (IOException | RuntimeException e) {
                final ANError error = new ANError(0, null, "connectionError", e);
                result = () -> delivery.onError(error);
            }
            new Handler(Looper.getMainLooper()).post(result);
        }));
    }

    private Request toOkHttpRequest() {
        String fullUrl = url;
        for (Map.Entry<String, String> entry : pathParameters.entrySet())
            fullUrl = fullUrl.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        HttpUrl.Builder urlBuilder = HttpUrl.get(fullUrl).newBuilder();
        for (Map.Entry<String, String> entry : queryParameters.entrySet())
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (method.equals("GET"))
            return builder.get().build();
        RequestBody body;
        if (!multipartFiles.isEmpty() || !multipartParameters.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : multipartParameters.entrySet())
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            for (Map.Entry<String, File> entry : multipartFiles.entrySet()) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            }
            body = multipart.build();
        } else if (jsonBody != null) {
            body = RequestBody.create(JSON, jsonBody);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : bodyParameters.entrySet())
                form.add(entry.getKey(), entry.getValue());
            body = form.build();
        }
        return builder.method(method, body).build();
    }

    private static class Task implements Runnable, Comparable<Task> {
        private final Priority priority;
        private final long sequence = SEQUENCE.getAndIncrement();
        private final Runnable work;

        Task(Priority priority, Runnable work) {
            this.priority = priority;
            this.work = work;
        }

        @Override
        public void run() {
            work.run();
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.priority.compareTo(priority);
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
