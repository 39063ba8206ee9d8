/*
 * Turns bytes into lowercase hex with two digits per byte, so {0x0f, (byte) 0xa0} gives "0fa0".
 */
package app.util.codec;

public class HexUtils {
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
