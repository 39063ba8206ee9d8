/*
 * Keeps the registered pref files, names each by prefix plus a sequence number starting at 1, and
 * writes back the dirty ones.
 */
package app.prefs;

import java.util.ArrayList;
import java.util.List;

public class PrefManager {
    private static final ArrayList<String> buffer = new ArrayList<>();
    private final List<PrefFile> files = new ArrayList<>(5);
    private final String prefix;
    int counter = 1; //file name seq

    public PrefManager(String prefix) {
        this.prefix = prefix;
    }

    public void register(PrefFile data) {
        files.add(data);
        // Names follow registration order: with prefix "p" the first file is "p1", the second
        // "p2", so reordering registrations swaps files.
        String fn = prefix + counter;
        data.openFile(fn);
        ++counter;
    }

    public void saveAll() {
        //检查文件change
        buffer.clear();

        for (PrefFile data : files) {
            if (data.isClean()) {
                continue;
            }
            // onSave copies subclass state into prefs before save serializes them; dirty is
            // cleared only after writing.
            data.onSave(data.prefs);
            data.save();
            data.dirty = false;
        }
    }
}
