/*
 * Store rating and sharing of text with a link.
 */
package app.core.bridge.api;

public interface ShareAndRateApi {
    void rate();

    void share(String text, String url);
}
