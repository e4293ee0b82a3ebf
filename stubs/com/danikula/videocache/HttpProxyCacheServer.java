// Stand-in for danikula videocache's HttpProxyCacheServer: a pass-through without a local proxy
// or cache; getProxyUrl hands back the original URL, so listeners are kept but never called.
package com.danikula.videocache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HttpProxyCacheServer {
    private final List<CacheListener> listeners = new ArrayList<CacheListener>();

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    /**
     * The url is ignored, so a listener is kept once for all URLs, where videocache registers it
     * for the given URL only.
     */
    public synchronized void registerCacheListener(CacheListener listener, String url) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (Iterator<CacheListener> it = listeners.iterator(); it.hasNext(); ) {
            if (it.next() == listener) {
                it.remove();
            }
        }
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(context);
        }
    }
}
