// Stand-in for the outside HTTP client library (retrofit2 fork): turns an annotated interface into
// real HTTP requests (HttpURLConnection to baseUrl + path + query) whose JSON bodies Gson parses
// into the type argument of the method's Call<T>.
package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public final class Retrofit {
    /** The common parameters that @AddCommonParam adds; the host app sets it. */
    public static volatile Supplier<Map<String, String>> commonParams = Collections::emptyMap;

    private static final Gson GSON = new Gson();
    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "retrofit-io");
        t.setDaemon(true);
        return t;
    });

    private final String baseUrl;

    public Retrofit(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    return new HttpCall<>(buildUrl(method, args),
                            ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]);
                });
    }

    private String buildUrl(Method method, Object[] args) {
        GET get = method.getAnnotation(GET.class);
        // This stub builds only @GET requests and throws for any other method, unlike Retrofit,
        // which also handles POST and the other HTTP methods.
        if (get == null) {
            throw new IllegalArgumentException("no HTTP method on " + method.getName());
        }
        Map<String, Object> query = new LinkedHashMap<>();
        if (method.isAnnotationPresent(AddCommonParam.class)) {
            query.putAll(commonParams.get());
        }
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof Query) {
                    query.put(((Query) a).value(), args[i]);
                } else if (a instanceof QueryMap && args[i] != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        query.put(String.valueOf(entry.getKey()), entry.getValue());
                    }
                } else if (a instanceof AddCommonParam && Boolean.TRUE.equals(args[i])) {
                    query.putAll(commonParams.get());
                }
            }
        }
        StringBuilder url = new StringBuilder(baseUrl).append(get.value());
        char sep = get.value().contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            url.append(sep).append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
            sep = '&';
        }
        return url.toString();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static final class HttpCall<T> implements Call<T> {
        private final String url;
        private final Type bodyType;

        HttpCall(String url, Type bodyType) {
            this.url = url;
            this.bodyType = bodyType;
        }

        @Override
        public y<T> execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    return new y<>(code, null);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    T body = GSON.fromJson(out.toString(StandardCharsets.UTF_8), bodyType);
                    return new y<>(code, body);
                } catch (JsonParseException e) {
                    throw new IOException("unparsable body from " + url, e);
                }
            } finally {
                connection.disconnect();
            }
        }

        @Override
        public void enqueue(e<T> callback) {
            IO.execute(() -> {
                Handler main = new Handler(Looper.getMainLooper());
                try {
                    y<T> response = execute();
                    main.post(() -> callback.a(this, response));
                } catch (Throwable t) {
                    main.post(() -> callback.a(this, t));
                }
            });
        }
    }
}
