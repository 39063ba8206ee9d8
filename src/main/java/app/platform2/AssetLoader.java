/*
 * Reads text assets from the app's internal files as UTF-8 and turns their stored form into usable
 * text or JSON. The text and JSON loaders follow the same pattern. Each reads the raw string and
 * tests its first character, and only sends it to the shared decoder when the test fails. loadText
 * keeps content starting with '#' as it is, while the JSON path keeps content starting with '{' or
 * '['; loadJson then parses the result with libGDX's JsonReader. readLines returns the raw lines
 * with no decoding.
 */
package app.platform2;

import app.common.crypto.StringCipher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.util.LinkedList;
import java.util.List;

/**
 * 提供资源加载
 */
public class AssetLoader {


    /**
     * One decoder instance is shared by every static loader, and all decoding goes through decode.
     */
    private static final StringCipher decoder = new StringCipher("h");

    public static String decode(String s) {
        return decoder.decode(s);
    }

    /**
     * 判断字符串是否以#开头
     */
    private static boolean isComment(String text) {
        return text.startsWith("#");
    }

    /**
     * 没有被加密的一般都是{ 和 [  开头的，字符串无法判断是否加密
     */
    private static boolean looksLikeJson(String text) {
        return text.startsWith("{") || text.startsWith("[");
    }

    /**
     * 读取原始的文本文件(没有解码的文本)
     */
    public static String readRawString(String filepath) {
        return Gdx.files.internal(filepath).readString("UTF-8");
    }

    /**
     * 加载文本文件(解码字符串)
     */
    public static String loadText(String filepath) {
        String str = readRawString(filepath);
        // A file beginning with '#' is returned undecoded; any other first character sends the
        // whole string through decode.
        if (!isComment(str)) {
            str = decode(str);
        }
        return str;
    }

    /**
     * 加载Json
     */
    public static JsonValue loadJson(String filepath) {
        String data = loadJsonText(filepath);
        return new JsonReader().parse(data);
    }

    /**
     * 加载Json, 但是返回String对象
     */
    public static String loadJsonText(String filepath) {
        String data = readRawString(filepath);
        // A file beginning with '{' or '[' is kept as it is, so '{"a":1}' is not decoded. A
        // leading space or byte-order mark fails this test and sends even plain JSON to decode.
        if (!looksLikeJson(data)) {
            data = decode(data);
        }
        return data;
    }

    public static List<String> readLines(String filePath) {
        FileHandle fh = Gdx.files.internal(filePath);
        List<String> list = new LinkedList<String>();
        // The reader uses a 4096-character buffer, and readLine returns each line without its
        // terminator.
        BufferedReader reader = fh.reader(1024 * 4, "UTF-8");
        // If reading throws, the exception is dropped and the lines read so far are returned.
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
        } catch (Exception ex) {
        } finally {
            // The reader is closed on both the normal and the exception path, without throwing.
            StreamUtils.closeQuietly(reader);
        }
        return list;
    }
}
