/*
 * Chooses where pref files live: under .prefs/ in external storage on desktop, otherwise in the
 * app's local storage.
 */
package app.prefs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import app.platform2.PlatformUtils;

public class PrefFiles {

    public static FileHandle resolve(String fileName) {
        if (PlatformUtils.isDesktop()) {
            //desktop external
            String path = ".prefs/" + fileName;
            return Gdx.files.external(path);
        } else {
            //local sandbox
            return Gdx.files.local(fileName);
        }
    }
}
