package app.prefs;

import app.AppGlobals;
import app.http.HttpCallback;
import app.http.HttpClient;

import com.badlogic.gdx.C;

/**
 * The channel config of this game: the local file and then the remote config go into C.
 */
public class GameConfig extends ChannelPrefs {

    @Override
    public void onStart() {
        // The local channel config goes into C's static fields at start.
        applyLocalConfigToClass(C.class);
    }

    @Override
    protected void onServerConfigLoaded(PrefMap scfg) {
        // The server's values go into C after the local ones, so they replace them where both set
        // a field.
        applyServerConfigToClass(C.class);
    }

    public void fetchRemote() {
        // The request returns at once. On error only a log line is written and C keeps its values.
        new HttpClient().sendGet(C.cfg_url, new HttpCallback() {
            @Override
            public void onError(int code) {
                AppGlobals.log("remote config error:" + code);
            }

            @Override
            public void onSuccess(String value) {
                onServerMessage(value);
            }
        });
    }
}
