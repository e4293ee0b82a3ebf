/*
 * Glide DataFetcher that downloads an image URL with an OkHttp Call.Factory and returns the
 * response body as an InputStream. loadData builds a request carrying the GlideUrl's headers, runs
 * it synchronously, and keeps the call, body and stream in fields. cleanup closes the stream and
 * body afterwards, cancel aborts the current call from another thread, and getId supplies the
 * cache key.
 */
package network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import com.bumptech.glide.Priority;

import com.bumptech.glide.util.ContentLengthInputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.model.GlideUrl;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final okhttp3.Call.Factory callFactory;
    private final GlideUrl urlProvider;
    /**
     * Set by loadData and released by cleanup. Either may still be null if loadData failed before
     * assigning it.
     */
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * volatile so that cancel(), when run on another thread, sees the call that loadData() assigned.
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl urlProvider) {
        this.callFactory = client;
        this.urlProvider = urlProvider;
    }

    @Override
    public void cleanup() {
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
    public InputStream loadData(Priority options) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(urlProvider.toStringUrl());
        // Every header from the GlideUrl is added with addHeader, so repeated names are sent as
        // separate header lines, not overwritten.
        for (Map.Entry<String, String> headerEntry : urlProvider.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        call = callFactory.newCall(request);
        Response response = call.execute();
        // Stored before the status check, so cleanup() can still close the body when a non-success
        // response throws below.
        responseBody = response.body();
        // OkHttp counts only status codes 200 to 299 as successful. A code outside that range,
        // such as 404, throws with the code in the message.
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        // OkHttp reports -1 when the length is unknown. The value is passed as it is to
        // ContentLengthInputStream, which wraps the body's byte stream.
        long contentLength = responseBody.contentLength();
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and the cancel use the same reference. Before
        // loadData assigns call, cancel does nothing.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public String getId() {
        return urlProvider.getCacheKey();
    }
}
