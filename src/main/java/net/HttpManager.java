/*
 * Holds one shared OkHttp client and sends GET, POST, PUT and DELETE requests with it,
 * asynchronously or, for postSync, on the calling thread. init must succeed first, and it only
 * builds the client once DeviceInfo.isAgreed passes; until then every request and cancel throws
 * IllegalStateException. Each verb goes through a build method that checks network then URL,
 * reports the first failing check to the callback with a null Call and returns null, so the public
 * method enqueues nothing. A request's tag defaults to its URL, which is what cancel matches
 * against.
 */
package net;

import app.region.DeviceInfo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.util.FileStorage;
import util.NetworkUtils;

import app.network.error.NetworkUnavailableException;
import app.network.error.NullUrlException;
import app.network.error.InvalidUrlSchemeException;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {

  private OkHttpClient client;
  /**
   * Set once under the class lock in init and never reset.
   */
  private boolean initialized = false;

  private HttpManager() {
  }

  private boolean checkUrl(String url, Callback callback) {
    IOException exception = null;

    if (TextUtils.isEmpty(url)) {
      exception = new NullUrlException();
    } else {
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();

      if (TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme)) {
        return true;
      } else {
        exception = new InvalidUrlSchemeException();
      }
    }

    // This failure arrives synchronously on the calling thread with a null Call, unlike failures
    // of enqueued calls, which arrive from OkHttp's threads.
    callback.onFailure(null, exception);
    return false;
  }

  private void checkInitialized() {
    if (!initialized) throw new IllegalStateException("AcmeOKHttp->使用前必须初始化OKHttpclient");
  }

  private boolean checkNetwork(Context context, Callback callback) {
    if (!NetworkUtils.isNetworkAvailable(context)) {
      callback.onFailure(null, new NetworkUnavailableException());
      return false;
    } else {
      return true;
    }
  }

  private Call buildDeleteCall(Context context, String url, RequestBody body, Object tag, Callback callback) {
    checkInitialized();

    // The && short-circuits, so when the network is down the URL is not checked and the callback
    // gets exactly one failure.
    boolean checkOk = checkNetwork(context, callback) && checkUrl(url, callback);

    if (checkOk) {
      final Request.Builder builder = new Request.Builder();
      builder.url(url);
      // A null body sends a DELETE with no body; a non-null one goes with the DELETE, which
      // postBatch depends on.
      if (body == null) {
        builder.delete();
      } else {
        builder.delete(body);
      }
      // Untagged requests are tagged with their URL, so cancel(url) can find them.
      builder.tag(tag == null ? url : tag);
      return client.newCall(builder.build());
    }

    return null;
  }

  private Call buildGetCall(Context context, String url, Object tag, Callback callback) {
    checkInitialized();

    boolean checkOk = checkNetwork(context, callback) && checkUrl(url, callback);

    if (checkOk) {
      final Request.Builder builder = new Request.Builder();
      builder.url(url);
      builder.tag(tag == null ? url : tag);
      final Request request = builder.build();
      return client.newCall(request);
    }

    return null;
  }

  private Call buildPostCall(Context context, String url, RequestBody body, Object tag, Callback callback) {
    checkInitialized();

    boolean checkOk = checkNetwork(context, callback) && checkUrl(url, callback);

    if (checkOk) {
      final Request.Builder builder = new Request.Builder();
      builder.url(url).post(body);
      builder.tag(tag == null ? url : tag);
      return client.newCall(builder.build());
    }

    return null;
  }

  private Call buildPutCall(Context context, String url, RequestBody body, Object tag, Callback callback) {
    checkInitialized();

    boolean checkOk = checkNetwork(context, callback) && checkUrl(url, callback);

    if (checkOk) {
      final Request.Builder builder = new Request.Builder();
      builder.url(url).put(body);
      builder.tag(tag == null ? url : tag);
      return client.newCall(builder.build());
    }

    return null;
  }

  public final static HttpManager getInstance() {
    return SingletonHolder.instance;
  }

  private static class SingletonHolder {
    private static final HttpManager instance = new HttpManager();
  }

  private OkHttpClient createClient(Context context) {
    // Limits the client to HTTP/1.1 and adds a fixed Referer header to every request through the
    // interceptor; timeouts are 10 s to connect and 30 s for reads and writes.
    OkHttpClient.Builder builder = new OkHttpClient.Builder()
        .protocols(Arrays.asList(Protocol.HTTP_1_1))
        .addInterceptor(new Interceptor() {
          @Override
          public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder().addHeader("Referer", "https://api.acme.example").build());
          }
        })
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS);

    try {
      final File directory = FileStorage.getCacheDirectory(context, "OKHttp");
      // 100 * 1024 * 1024 = 104,857,600 bytes of disk cache under the OKHttp cache directory; if
      // looking up the directory throws, the client is built with no cache.
      final Cache cache = new Cache(directory, 100 * 1024 * 1024);
      builder.cache(cache);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    return builder.build();
  }

  public void delete(Context context, String url, RequestBody body, Object tag, Callback callback) {
    final Call call = buildDeleteCall(context, url, body, tag, callback);
    // Returns without enqueuing when a check failed, because the callback has already been told.
    if (call != null) call.enqueue(callback);
  }

  public void get(Context context, String url, Object tag, Callback callback) {
    final Call call = buildGetCall(context, url, tag, callback);
    if (call != null) call.enqueue(callback);
  }

  public void post(Context context, String url, RequestBody body, Object tag, Callback callback) {
    final Call call = buildPostCall(context, url, body, tag, callback);
    if (call != null) call.enqueue(callback);
  }

  /**
   * Social login; sent as an ordinary POST.
   */
  public void postLogin(Context context, String url, RequestBody body, Object tag, Callback callback) {
    post(context, url, body, tag, callback);
  }

  /**
   * Batch removal (favourites): the ids travel in the query, the body goes with a DELETE.
   */
  public void postBatch(Context context, String url, RequestBody body, Object tag, Callback callback) {
    delete(context, url, body, tag, callback);
  }

  public void put(Context context, String url, RequestBody body, Object tag, Callback callback) {
    final Call call = buildPutCall(context, url, body, tag, callback);
    if (call != null) call.enqueue(callback);
  }

  public void cancel(Object tag) {
    // The initialization check runs before the null test, so even cancel(null) throws before init.
    checkInitialized();

    if (tag == null) {
      return;
    }

    synchronized (client.dispatcher().getClass()) {
      // Searches only calls still waiting in the dispatcher queue, not running ones, and cancels
      // just the first whose tag equals the given one.
      for (Call call : client.dispatcher().queuedCalls()) {
        if (tag.equals(call.request().tag())) {
          call.cancel();
          return;
        }
      }
    }
  }

  public void init(Context context) {
    // Without consent it returns with initialized still false, so a later init call after consent
    // can still build the client.
    if (!DeviceInfo.isAgreed(context)) return;

    if (!initialized) {
      synchronized (HttpManager.class) {
        if (!initialized) {
          // The application context is used, so the cache directory is resolved against it rather
          // than against the caller's context.
          client = createClient(context.getApplicationContext());
          initialized = true;
        }
      }
    }
  }

  /**
   * Blocks the calling thread until the response arrives; the callback gets onResponse or
   * onFailure on this same thread, and this method does not close the Response.
   */
  public void postSync(Context context, String url, RequestBody body, Object tag, Callback callback) {
    final Call call = buildPostCall(context, url, body, tag, callback);

    if (call != null) {
      try {
        final Response response = call.execute();
        callback.onResponse(call, response);
      } catch (IOException e) {
        callback.onFailure(call, e);
      }
    }
  }
}
