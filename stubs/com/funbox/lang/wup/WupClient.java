// Stands in for the funbox WUP client (com.funbox.lang.wup): sends the requests of one batch as TAF
// UniPackets, one HTTP POST (okhttp3) per request, to the address from the AddressProvider with the
// HeaderInterceptor's headers; decodes each reply (result code under key "") and hands the transport
// code, each request's result code and its handleResponse value to the callback on the main thread.
// The last good reply of a request with a cache key is kept in DbCache and served as DataFrom.Cache.
package com.funbox.lang.wup;

import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;
import com.funbox.lang.db.cache.DbCache;
import com.funbox.lang.utils.AsyncUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WupClient {

    public interface AddressProvider {
        String getAddress();

        void onError(String url, Throwable e);
    }

    public interface HeaderInterceptor {
        void addHeaders(Request.Builder builder);
    }

    /** Result code of a request that got no reply: a transport failure, or nothing kept in the cache. */
    public static final int NO_RESULT = -1000000;

    private static final MediaType WUP_TYPE = MediaType.parse("application/octet-stream");
    private static final OkHttpClient httpClient = new OkHttpClient();
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "wup");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final AtomicInteger requestIds = new AtomicInteger();
    private static final List<WupClient> running = new ArrayList<WupClient>();
    private static volatile AddressProvider addressProvider;
    private static volatile HeaderInterceptor headerInterceptor;

    private final int tag;
    private final List<WupRequest> requests = new ArrayList<WupRequest>();
    private volatile boolean canceled;
    private volatile Call call;

    private WupClient(int tag, WupRequest[] requests) {
        this.tag = tag;
        for (WupRequest request : requests) {
            // Callers leave optional requests of a batch as null.
            if (request != null) {
                this.requests.add(request);
            }
        }
    }

    public static WupClient create(WupRequest... requests) {
        return new WupClient(0, requests);
    }

    /** tag lets cancel(int) drop the batch, e.g. when the screen that sent it goes away. */
    public static WupClient create(int tag, WupRequest... requests) {
        return new WupClient(tag, requests);
    }

    public static void setAddressProvider(AddressProvider provider) {
        addressProvider = provider;
    }

    public static void setHeaderInterceptor(HeaderInterceptor interceptor) {
        headerInterceptor = interceptor;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    /** Cancels every running batch created with this tag: their callbacks are not called. */
    public static void cancel(int tag) {
        synchronized (running) {
            for (WupClient client : running) {
                if (client.tag == tag) {
                    client.cancel();
                }
            }
        }
    }

    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Network only, in the background; callback (may be null) runs on the main thread. */
    public void execute(WupCallback callback) {
        execute(CachePolicy.ONLY_NET, callback);
    }

    /** CACHE_NET calls back twice: first DataFrom.Cache, then DataFrom.Net. */
    public void execute(final CachePolicy policy, final WupCallback callback) {
        synchronized (running) {
            running.add(this);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WupPacket[] packets = fill();
                    if (policy != CachePolicy.ONLY_NET) {
                        deliver(callback, fromCache(packets));
                    }
                    if (policy != CachePolicy.ONLY_CACHE) {
                        deliver(callback, fromNet(packets));
                    }
                } finally {
                    synchronized (running) {
                        running.remove(WupClient.this);
                    }
                }
            }
        });
    }

    /** Sends the batch on the calling thread (network only) and returns its response. */
    public WupResponse execute() {
        return fromNet(fill());
    }

    private WupPacket[] fill() {
        WupPacket[] packets = new WupPacket[requests.size()];
        for (int i = 0; i < packets.length; i++) {
            packets[i] = new WupPacket();
            requests.get(i).fillPacket(packets[i]);
        }
        return packets;
    }

    private WupResponse fromCache(WupPacket[] packets) {
        WupResponse response = new WupResponse(ResponseCode.SUCCESS, DataFrom.Cache);
        for (int i = 0; i < packets.length; i++) {
            byte[] kept = packets[i].cacheKey == null ? null : DbCache.getInstance().getBytes(cacheKey(packets[i]));
            UniPacket reply = new UniPacket();
            if (kept != null) {
                reply.decode(kept);
            }
            // Requests without a kept reply are still asked: some read their own cache (UserInfoRequest).
            handle(response, requests.get(i), DataFrom.Cache, kept == null ? NO_RESULT : resultCode(reply), reply);
        }
        return response;
    }

    private WupResponse fromNet(WupPacket[] packets) {
        ResponseCode code = ResponseCode.SUCCESS;
        UniPacket[] replies = new UniPacket[packets.length];
        for (int i = 0; i < packets.length && code == ResponseCode.SUCCESS; i++) {
            UniPacket packet = new UniPacket();
            packet.setServantName(packets[i].servantName);
            packet.setFuncName(packets[i].funcName);
            packet.setRequestId(requestIds.incrementAndGet());
            for (Map.Entry<String, JceStruct> value : packets[i].values.entrySet()) {
                packet.put(value.getKey(), value.getValue());
            }
            String url = addressProvider.getAddress();
            Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(WUP_TYPE, packet.encode()));
            if (headerInterceptor != null) {
                headerInterceptor.addHeaders(builder);
            }
            byte[] body = null;
            IOException error = null;
            try {
                call = httpClient.newCall(builder.build());
                if (canceled) {
                    call.cancel();
                }
                Response reply = call.execute();
                try {
                    if (reply.isSuccessful()) {
                        body = reply.body().bytes();
                    } else {
                        code = ResponseCode.ERR_SERVER;
                        error = new IOException("HTTP " + reply.code());
                    }
                } finally {
                    reply.close();
                }
            } catch (IOException e) {
                code = ResponseCode.ERR_NET_NULL;
                error = e;
            }
            if (error != null) {
                if (!canceled) {
                    addressProvider.onError(url, error);
                }
                break;
            }
            replies[i] = new UniPacket();
            replies[i].decode(body);
            if (packets[i].cacheKey != null && resultCode(replies[i]) >= 0) {
                DbCache.getInstance().put(cacheKey(packets[i]), body);
            }
        }
        WupResponse response = new WupResponse(code, DataFrom.Net);
        for (int i = 0; i < packets.length; i++) {
            // Requests that got a reply are handled even when a later one failed: the server acted on them.
            if (replies[i] != null) {
                handle(response, requests.get(i), DataFrom.Net, resultCode(replies[i]), replies[i]);
            }
        }
        return response;
    }

    private static void handle(WupResponse response, WupRequest request, DataFrom from, int resultCode, UniPacket reply) {
        Object data = request.handleResponse(from, resultCode, reply);
        if (!response.resultCodes.containsKey(request.getClass())) {
            response.resultCodes.put(request.getClass(), resultCode);
            response.data.put(request.getClass(), data);
        }
    }

    private static int resultCode(UniPacket reply) {
        Integer code = reply.getByClass("", Integer.valueOf(0));
        return code == null ? NO_RESULT : code;
    }

    private static String cacheKey(WupPacket packet) {
        return "wup_" + packet.funcName + "_" + packet.cacheKey;
    }

    private void deliver(final WupCallback callback, final WupResponse response) {
        if (callback == null) {
            return;
        }
        AsyncUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    callback.onResponse(response);
                }
            }
        });
    }
}
