package app.common.crypto;

/**
 * Text encoding for values stored inside a preferences file.
 */
public class CipherUtil {
    /**
     * There is one shared cipher, and text only round-trips when the same key encodes and decodes.
     */
    private static final StringCipher cipher = new StringCipher("s");

    public static String encode(String text) {
        return cipher.encodeToString(text);
    }

    public static String decode(String text) {
        return cipher.decode(text);
    }
}
