package network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import l2.k_2;

import o3.b_2;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import r2.c_2;

import x2.d_2;

/**
 * Fetches the URL from urlProvider over OkHttp and returns the response body as an InputStream.
 * The call is kept so that cancel() can reach it.
 */
public class OkHttpStreamFetcher implements c_2<InputStream> {
    private final okhttp3.Call.Factory callFactory;
    private final d_2 urlProvider;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * volatile so that cancel(), when run on another thread, sees the call that a() assigned.
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, d_2 urlProvider) {
        this.callFactory = client;
        this.urlProvider = urlProvider;
    }

    @Override
    public void b() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public InputStream a(k_2 options) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(urlProvider.e());
        for (Map.Entry<String, String> headerEntry : urlProvider.b().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        // Blocks until the response arrives. A cancel() from another thread makes this throw
        // IOException.
        Response response = call.execute();
        // Stored before the status check, so b() can still close the body when a non-success
        // response throws below.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        long contentLength = responseBody.contentLength();
        // contentLength() is -1 when the server sends no length.
        stream = b_2.b(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cancel() {
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public String getId() {
        return urlProvider.a();
    }
}
