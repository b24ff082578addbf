// Stands in for the download SDK's HttpClientHolder: keeps the okhttp3 client made by the factory the app registers.
package com.duowan.filedownloadengine.core;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

    public interface ClientFactory {
        OkHttpClient create();
    }

    private static ClientFactory factory;
    private static OkHttpClient client;

    public static synchronized void setFactory(ClientFactory clientFactory) {
        factory = clientFactory;
        client = null;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = factory.create();
        }
        return client;
    }
}
