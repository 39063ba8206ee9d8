package app.core;

/**
 * Whether an ad is on screen, and whether the app sent the user to a link.
 */
public class AdState {
    /**
     * Both flags start false and are only changed by code outside this class.
     */
    public static boolean showing;
    public static boolean openingUrl;
}
