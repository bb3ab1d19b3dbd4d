/*
 * Turns every request into an OkHttp call whose answer is posted to the main thread through the
 * shared Client. The path is get/post/upload, then execute, where transport errors and non-2xx
 * statuses become code -1, then handleReply, which reads the JSON envelope and parses "data" into
 * the type that dataType finds on the callback's class. Parsing runs on OkHttp's callback thread;
 * only the posted callbacks and the session-expired event run on the main thread. A null callback
 * is allowed and gets nothing.
 */
package com.cyvoto.doctor.common.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyvoto.doctor.common.event.ErrorEvent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's requests with OkHttp and answers every one on the main thread. Each reply is
 * {"code": 0, "msg": "...", "data": ...}; code 0 gives onSuccess with data parsed into the
 * callback's type argument, any other code gives onFailure. Code 500218 (session expired) is also
 * posted as an ErrorEvent.
 */
public class HttpManager {

    private static final String TAG = "HttpManager";
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_SESSION_EXPIRED = 500218;
    public static final int CODE_NETWORK_ERROR = -1;
    private static final String MSG_NETWORK_ERROR = "网络错误";
    private static final String MSG_PARSE_ERROR = "数据解析错误";

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    private static HttpManager instance;
    /**
     * The one Client, holding the OkHttpClient, main-thread Handler and Gson that all requests
     * share.
     */
    private final Client client = new Client();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public Client getClient() {
        return client;
    }

    public static class Client {

        private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Gson gson = new Gson();

        /**
         * @param url the full url, query included
         */
        public void get(String url, HttpCallback callback) {
            execute(new Request.Builder().url(url).get().build(), callback);
        }

        /**
         * Posts the params as a form; null values are left out.
         */
        public void post(String url, Map<String, String> params, HttpCallback callback) {
            // A null map sends an empty form; entries with null values are skipped rather than
            // sent as empty fields.
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            execute(new Request.Builder().url(url).post(form.build()).build(), callback);
        }

        /**
         * Posts the file as the multipart part "file", with the params as form fields.
         */
        public void upload(String url, File file, Map<String, String> params, UploadCallback callback) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        body.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            // The file part is added after the form fields, always as application/octet-stream
            // whatever the file's real type.
            body.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            execute(new Request.Builder().url(url).post(body.build()).build(), callback);
        }

        /**
         * Enqueues the call on OkHttp's dispatcher; both outcomes end in exactly one callback
         * post, either from deliverFailure or from handleReply.
         */
        private void execute(Request request, final HttpCallback callback) {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w(TAG, "request failed: " + call.request().url().encodedPath(), e);
                    deliverFailure(callback, CODE_NETWORK_ERROR, MSG_NETWORK_ERROR);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String body;
                    try {
                        // An HTTP status outside 2xx or a missing body is reported as a network
                        // error without parsing anything.
                        if (!response.isSuccessful() || response.body() == null) {
                            deliverFailure(callback, CODE_NETWORK_ERROR, MSG_NETWORK_ERROR);
                            return;
                        }
                        body = response.body().string();
                    } catch (IOException e) {
                        deliverFailure(callback, CODE_NETWORK_ERROR, MSG_NETWORK_ERROR);
                        return;
                    } finally {
                        // Closes the response on every path, after the body string has been read
                        // or after an early return.
                        response.close();
                    }
                    // Outside the try, so parse failures are reported with MSG_PARSE_ERROR rather
                    // than the network message.
                    handleReply(body, callback);
                }
            });
        }

        private void handleReply(String body, final HttpCallback callback) {
            final int code;
            final String msg;
            final Object data;
            try {
                // Any RuntimeException here, for instance a body that is not a JSON object or has
                // no "code", ends in onFailure(-1, MSG_PARSE_ERROR).
                JsonObject reply = gson.fromJson(body, JsonObject.class);
                code = reply.get("code").getAsInt();
                JsonElement msgElement = reply.get("msg");
                // A missing or JSON-null "msg" becomes the empty string.
                msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
                // "data" is parsed only for code 0, on this background thread; for failures the
                // callback never sees data.
                data = code == CODE_SUCCESS ? parseData(reply.get("data"), dataType(callback)) : null;
            } catch (RuntimeException e) {
                Log.w(TAG, "bad reply: " + body, e);
                deliverFailure(callback, CODE_NETWORK_ERROR, MSG_PARSE_ERROR);
                return;
            }
            if (code != CODE_SUCCESS) {
                // Both posts go to the same main-thread handler, so the ErrorEvent is delivered
                // before the callback's onFailure.
                if (code == CODE_SESSION_EXPIRED) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ErrorEvent(code));
                        }
                    });
                }
                deliverFailure(callback, code, msg);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    if (callback != null) {
                        // The numeric code is handed over as text, so success always arrives as
                        // "0".
                        callback.onSuccess(data, String.valueOf(code), msg);
                    }
                }
            });
        }

        private void deliverFailure(final HttpCallback callback, final int code, final String msg) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // The reply's message is passed as both message arguments.
                        callback.onFailure(code, msg, msg);
                    }
                }
            });
        }

        /**
         * String takes a string payload as it is and any other JSON as its text; other types go
         * through Gson.
         */
        private Object parseData(JsonElement data, Type type) {
            // An absent or null "data" reaches onSuccess as null.
            if (data == null || data.isJsonNull()) {
                return null;
            }
            if (type == String.class) {
                // A string payload "abc" gives abc, a number 5 gives "5", and an object {"a":1}
                // gives its JSON text {"a":1}.
                return data.isJsonPrimitive() ? data.getAsString() : data.toString();
            }
            // With an unresolved type (Object), Gson gives maps, lists, doubles and strings.
            return gson.fromJson(data, type);
        }

        /**
         * The T of HttpCallback<T> as the callback's class binds it, followed up its superclasses;
         * Object when it stays open.
         */
        private static Type dataType(HttpCallback callback) {
            // Walks from the callback's class up to HttpCallback and records how each generic
            // superclass binds its type variables. For new HttpCallback<List<Foo>>(){}, T binds
            // directly to List<Foo>. For new UploadCallback<Bar>(){}, the first step binds
            // UploadCallback's T to Bar, and the next step maps HttpCallback's T to that same
            // binding, giving Bar.
            if (callback == null) {
                return Object.class;
            }
            Map<TypeVariable<?>, Type> bindings = new HashMap<>();
            Class<?> c = callback.getClass();
            while (c != null && c != HttpCallback.class) {
                Type superType = c.getGenericSuperclass();
                if (superType instanceof ParameterizedType) {
                    ParameterizedType parameterized = (ParameterizedType) superType;
                    c = (Class<?>) parameterized.getRawType();
                    TypeVariable<?>[] variables = c.getTypeParameters();
                    Type[] arguments = parameterized.getActualTypeArguments();
                    for (int i = 0; i < variables.length; i++) {
                        Type argument = arguments[i];
                        // A type variable already bound lower in the chain is replaced by its
                        // binding, so type arguments carry up through generic subclasses.
                        if (argument instanceof TypeVariable && bindings.containsKey(argument)) {
                            argument = bindings.get(argument);
                        }
                        bindings.put(variables[i], argument);
                    }
                } else {
                    // A raw superclass gives no bindings, so the walk just moves up, and T can end
                    // unresolved.
                    c = (Class<?>) superType;
                }
            }
            Type type = bindings.get(HttpCallback.class.getTypeParameters()[0]);
            // A raw callback class, or one whose T stays a type variable, falls back to Object.
            return type == null || type instanceof TypeVariable ? Object.class : type;
        }
    }
}
