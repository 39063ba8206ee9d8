package app.common.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The format of the saved preferences and of the remote config: the UTF-8 bytes are XOR-ed with
 * the key's bytes, repeated, and the byte's position; the text form is Base64 of those bytes.
 */
public class StringCipher {
    private final byte[] key;

    /**
     * The key must be non-empty, since mix divides each position by its length.
     */
    public StringCipher(String key) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
    }

    private byte[] mix(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // XOR with the same key byte and position undoes itself, so mix both encodes and
            // decodes. For example, byte 0x41 with key byte 0x10 at position 2 gives 0x53. Only
            // the low 8 bits of i count.
            out[i] = (byte) (data[i] ^ key[i % key.length] ^ i);
        }
        return out;
    }

    public byte[] encode(String text) {
        return mix(text.getBytes(StandardCharsets.UTF_8));
    }

    public String decode(byte[] bytes) {
        return new String(mix(bytes), StandardCharsets.UTF_8);
    }

    public String encodeToString(String text) {
        return Base64.getEncoder().encodeToString(encode(text));
    }

    public String decode(String text) {
        // Surrounding whitespace is ignored, and text that is not Base64 throws
        // IllegalArgumentException.
        return decode(Base64.getDecoder().decode(text.trim()));
    }
}
