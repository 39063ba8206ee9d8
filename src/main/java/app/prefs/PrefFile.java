/*
 * Base for one encrypted preference file backed by a PrefMap. PrefManager.register must call
 * openFile before the first refresh; that refresh reads and decodes the file and calls onLoad
 * once, and later refreshes only call onTick. Writing happens in PrefManager.saveAll, only after
 * markDirty.
 */
package app.prefs;

import app.common.crypto.StringCipher;

import com.badlogic.gdx.files.FileHandle;

/**
 * 存储文件基类
 *
 * normal:
 *  · load
 *  · onLoad
 *  · <-------------------------> 进入主循环刷新
 *  · save  (状态改变后才save)
 */

public abstract class PrefFile {
    /**
     * One cipher shared by every pref file.
     */
    static final StringCipher cipher = new StringCipher("c");

    FileHandle file;
    PrefMap prefs = new PrefMap();
    boolean dirty = false;
    boolean firstRun = true;

    boolean isClean() {
        return !dirty;
    }

    public void markDirty() {
        dirty = true;
    }

    void openFile(String fileName) {
        file = PrefFiles.resolve(fileName);
    }

    void load() {
        if (file.exists()) {
            // A missing file leaves prefs empty, so onLoad sees only its defaults.
            byte[] bytes = file.readBytes();
            String s = cipher.decode(bytes);
            prefs.loadHashed(s);
        }
    }

    void save() {
        String s = prefs.serialize();
        byte[] bytes = cipher.encode(s);
        file.writeBytes(bytes, false);
    }

    public final void refresh() {
        if (firstRun) {
            load();
            onLoad(prefs);
            firstRun = false;
        }
        onTick();
    }

    protected abstract void onLoad(PrefMap prefs);

    protected abstract void onSave(PrefMap prefs);

    protected abstract void onTick();
}
