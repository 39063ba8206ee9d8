/*
 * String-to-string map with typed getters, filled from properties text, a JSON object or its own
 * #key#value# form, and written back by serialize. put stores values through String.valueOf and
 * the numeric getters parse on every read.
 */
package app.prefs;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.util.text.UrlValidator;

public class PrefMap {
    private Map<String, String> map = new HashMap<>(4);

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public void put(String key, Object obj) {
        map.put(key, String.valueOf(obj));
    }

    /**
     * A stored non-numeric value throws NumberFormatException instead of returning def.
     */
    public int getInt(String key, int def) {
        return map.containsKey(key) ? Integer.parseInt(map.get(key)) : def;
    }

    public String getString(String key, String def) {
        return map.containsKey(key) ? map.get(key) : def;
    }

    public boolean getBoolean(String key, boolean def) {
        return map.containsKey(key) ? Boolean.parseBoolean(map.get(key)) : def;
    }

    public int getIntOrZero(String key) {
        return map.containsKey(key) ? Integer.parseInt(map.get(key)) : 0;
    }

    public String getStringOrEmpty(String key) {
        return map.containsKey(key) ? map.get(key) : "";
    }

    public boolean getBooleanOrFalse(String key) {
        // A missing key gives parseBoolean a null, which yields false; any value other than
        // case-insensitive "true" is also false.
        return Boolean.parseBoolean(map.get(key));
    }

    /*--- en/decode  #key#value# ---*/

    public final String serialize() {
        // Keys and values are written without escaping, so loadHashed restores them only if
        // neither contains '#'; e.g. {a=1} becomes "a#1#", with pairs in HashMap iteration order.
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder(map.size() * 10);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append('#');
            sb.append(entry.getValue());
            sb.append('#');
        }
        return sb.toString();
    }

    /**
     * from .properties
     * key=value
     */

    public final void loadProperties(String data) {
        BufferedReader br = new BufferedReader(new StringReader(data));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                // Only lines whose first character is '#' are comments; an indented '#' line is
                // read as a pair.
                if (line.startsWith("#")) {
                    continue; // comments
                }
                if (line.trim().equals("")) {
                    continue; // skip empty
                }
                final String divider = "=";
                String[] pair = UrlValidator.split(line, divider);
                // The value is everything after the first '=', so it may hold '=' or be empty;
                // values are trimmed, so surrounding spaces are lost.
                put(pair[0].trim(), line.substring(pair[0].length() + 1).trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(br);
        }
    }

    /**
     * from json.object
     * -key:value
     */
    public final void loadJson(String json) {
        // Existing keys not present in the JSON are kept; onServerMessage clears the map first.
        final JsonValue obj = new JsonReader().parse(json);
        for (JsonValue child : obj) {
            map.put(child.name(), child.asString());
        }
    }

    public final void loadHashed(String line) {
        String divider = "#";
        String[] data = UrlValidator.split(line, divider);
        // Token i is a key and token i+1 its value, so an odd token count makes data[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
    }

    public Set<String> keys() {
        // This is the map's live key view, so changes to the map show through it.
        return map.keySet();
    }
    
}
