/*
 * Holds two key/value configs: a local one read from channel-specific text assets, and a server
 * one that arrives encrypted, is stored in the pref file and is restored on startup. loadChannel
 * picks the assets and sets C.game_channel_version; onLoad restores the saved server config and
 * receiveDate; onServerMessage replaces the server config and marks the file dirty so
 * PrefManager.saveAll writes it through onSave. The two apply methods copy config entries into
 * matching static fields of a class by reflection.
 */
package app.prefs;

import com.badlogic.gdx.C;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;

import java.util.Set;

import app.common.crypto.CipherUtil;
import app.common.crypto.StringCipher;
import app.common.util.DateUtil;
import app.util.text.UrlValidator;
import app.AppGlobals;
import app.platform2.AssetLoader;
import app.platform2.PlatformUtils;

/**
 * channel config
 */

public abstract class ChannelPrefs extends PrefFile {
    /**
     * Cipher for incoming server messages, separate from the file cipher in PrefFile.
     */
    private final StringCipher msgCipher = new StringCipher("1");
    private final PrefMap localConfig = new PrefMap();
    private final PrefMap serverConfig = new PrefMap();
    /**
     * Day string of the last accepted server message; isDateChanged compares it with
     * DateUtil.today().
     */
    private String receiveDate;

    public void loadChannel(int channel) {
        final String path = "res/txt/chs.txt";
        JsonValue chs = AssetLoader.loadJson(path);
        // If chs.txt is not a JSON array the method returns before any local config is loaded.
        if (!chs.isArray()) {
            return;
        }
        eachArray:
        for (JsonValue jsonValue : chs) {
            int ch = jsonValue.getInt("ch");
            // The first entry whose "ch" matches wins; if none matches, C.game_channel_version
            // keeps its previous value.
            if (ch == channel) {
                C.game_channel_version = jsonValue.getString("gcv");
                break eachArray;
            }
        }
        // Channels 1 and 2 have their own property files; every other value uses ch_and.txt.
        if (channel == 1) {
            //ios
            localConfig.loadProperties(AssetLoader.loadText("res/txt/ch_ios.txt"));
        } else if (channel == 2) {
            //gg play
            localConfig.loadProperties(AssetLoader.loadText("res/txt/ch_gg.txt"));
        } else {
            //and
            localConfig.loadProperties(AssetLoader.loadText("res/txt/ch_and.txt"));
        }
    }

    @Override
    protected void onLoad(PrefMap prefs) {
        receiveDate = prefs.getString("receiveDate", "2020");

        /*--- load server config ---*/
        String cfgStr = prefs.getString("serverConfig", "无");
        // If the check fails, serverConfig stays empty, but onServerConfigLoaded is still called
        // below.
        if (UrlValidator.isValid(cfgStr)) {
            // decode
            cfgStr = CipherUtil.decode(cfgStr);
            // The decoded text is in the #key#value# form that onSave encodes.
            serverConfig.loadHashed(cfgStr);
        }
        // Runs whether or not anything was restored, so subclasses also see an empty map on first
        // run.
        onServerConfigLoaded(serverConfig);
    }

    @Override
    protected void onTick() {
        //no tick
    }

    @Override
    protected void onSave(PrefMap prefs) {
        /*serverConfig*/
        if (!serverConfig.isEmpty()) {
            String cfgStr = serverConfig.serialize();
            cfgStr = CipherUtil.encode(cfgStr);
            prefs.put("serverConfig", cfgStr);
        }

        prefs.put("receiveDate", receiveDate);
    }

    protected abstract void onServerConfigLoaded(PrefMap scfg);

    /**
     * True when no message has been accepted today; the plain string comparison relies on
     * DateUtil.today() giving the same format that updateDate stored.
     */
    public boolean isDateChanged() {
        String today = DateUtil.today();
        return !today.equals(receiveDate);
    }

    public void updateDate() {
        receiveDate = DateUtil.today();
    }

    public abstract void onStart();

    /**
     * Anything that does not decrypt to a JSON object is ignored; an accepted message updates the
     * date and the server config together and marks the file dirty for the next saveAll.
     */
    public void onServerMessage(String msg) {
        msg = msgCipher.decode(msg);

        if (!PlatformUtils.isJsonObject(msg)) {
            return;
        }

        AppGlobals.log(msg);
        updateDate();
        markDirty();

        // Clearing first means keys missing from the new message do not survive from the old
        // config.
        serverConfig.clear();
        serverConfig.loadJson(msg);
        onServerConfigLoaded(serverConfig);
    }

    public void reset() {
        serverConfig.clear();
        // onSave skips an empty config, so the stored one is replaced by the load default here;
        // C goes back to the local config.
        prefs.put("serverConfig", "无");
        applyLocalConfigToClass(C.class);
        receiveDate = "2020";
        markDirty();
    }

    /**
     * local config
     * -> class
     */
    protected void applyLocalConfigToClass(Class<?> cls) {

        // Each key names a static field of cls; String, int and boolean fields get the value,
        // while instance fields and other types are skipped. A key with no such field throws
        // ReflectionException and a non-numeric int throws NumberFormatException; both are ignored
        // per key so the loop goes on, e.g. value "abc" for a static int leaves that field
        // unchanged.
        PrefMap cfg = localConfig;

        final Set<String> keys = cfg.keys();
        AppGlobals.log("putLocalConfigToClass - keys: " + cfg.size());

        for (String key : keys) {
            try {
                Field field = ClassReflection.getField(cls, key);
                if (field.isStatic()) {
                    if (field.getType() == String.class) {
                        field.set(null, cfg.getStringOrEmpty(key));
                    } else if (field.getType() == int.class) {
                        field.set(null, cfg.getIntOrZero(key));
                    } else if (field.getType() == boolean.class) {
                        field.set(null, cfg.getBooleanOrFalse(key));
                    }
                }
            } catch (ReflectionException | NumberFormatException ignored) {
            }
        }
    }

    /**
     * server config
     * -> class
     */
    protected void applyServerConfigToClass(Class<?> cls) {

        // Same mapping as applyLocalConfigToClass but from serverConfig; when called after it,
        // server values overwrite local ones for keys both share.
        PrefMap cfg = serverConfig;

        final Set<String> keys = cfg.keys();
        AppGlobals.log("putServerConfigToClass - keys: " + cfg.size());

        for (String key : keys) {
            try {
                Field field = ClassReflection.getField(cls, key);
                if (field.isStatic()) {
                    if (field.getType() == String.class) {
                        field.set(null, cfg.getStringOrEmpty(key));
                    } else if (field.getType() == int.class) {
                        field.set(null, cfg.getIntOrZero(key));
                    } else if (field.getType() == boolean.class) {
                        field.set(null, cfg.getBooleanOrFalse(key));
                    }
                }
            } catch (ReflectionException | NumberFormatException ignored) {
            }
        }
    }
}
