/*
 * Platform details the game reads: a channel number and a signature.
 */
package app.core.bridge.api;

public interface PlatformInfo {
    int getChannel();

    String getSignature();
}
