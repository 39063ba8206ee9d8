/*
 * Sends GET requests through libGDX Net using one reused HttpRequestBuilder; constructing a client
 * sets the static default timeout to 10 seconds for every builder.
 */
package app.http;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

/**
 * http client
 */

public class HttpClient {
    public final HttpRequestBuilder builder = new HttpRequestBuilder();

    public HttpClient() {
        HttpRequestBuilder.defaultTimeout = 10 * 1000;
    }

    /**
     * send a GET request to url
     */

    public void sendGet(String url, Net.HttpResponseListener callback) {
        builder.newRequest().method(Net.HttpMethods.GET).url(url);
        Net.HttpRequest req = builder.build();
        Gdx.net.sendHttpRequest(req, callback);
    }

}
