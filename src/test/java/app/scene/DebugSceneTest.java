/*
 * Taps each main-menu debug item and each DebugScene button and checks that it reached its call,
 * through the logger or through what was printed. printed swaps System.out for a UTF-8 buffer
 * around one tap and restores it in finally, even if the tap throws. The remote-config buttons are
 * tried against a ConfigServer answering review true.
 */
package app.scene;

import app.AppGlobals;
import app.GameTest;
import app.prefs.PrefFiles;
import app.server.ConfigServer;

import com.badlogic.gdx.C;
import com.badlogic.gdx.files.FileHandle;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.*;

public class DebugSceneTest extends GameTest {

    static String printed(String item) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            tap(label(item));
        } finally {
            System.setOut(out);
        }
        return bytes.toString("UTF-8");
    }

    static boolean logged(String line) {
        return AppGlobals.logger.lines.contains(line, false);
    }

    @Test
    public void menuItemsAndEveryDebugSceneButtonReachTheirCalls() throws Exception {
        wipeSaves();
        start();
        step(0.5f);
        tap(image("res/rainbow/zc_yes.png"));
        step(4f);
        FileHandle file = PrefFiles.resolve("test1.dat");
        // Deleted before the write so the read shows this run's text, and deleted after so no file
        // is left for later runs.
        file.delete();
        printed("写入");
        assertTrue(printed("读取").contains("读取:今天天气好晴朗！！。。"));
        file.delete();
        // The consent window can be reopened from the menu, and accepting it closes it again.
        tap(label("用户协议窗体"));
        tap(image("res/rainbow/zc_yes.png"));
        assertNull(image("res/rainbow/zc_yes.png"));

        tap(label("显示SDK测试"));
        assertTrue(scene() instanceof DebugScene);
        // Each ad button logs "ad: " followed by its own name.
        for (String call : new String[]{"loadOpen", "showOpen", "loadBanner", "removeBanner",
                "loadFullAd", "showFullAd", "loadVideo", "showVideo"}) {
            tap(label(call));
            assertTrue(call, logged("ad: " + call));
        }
        tap(label("是否新一天"));
        assertTrue(logged("isNewToday:true"));
        tap(label("分享测试"));
        assertTrue(logged("share:  " + C.share_url));
        tap(label("应用内评价"));
        assertTrue(logged("openUri: " + C.store_url));

        HttpServer server = ConfigServer.start(0, () -> "{\"review\":true}");
        C.cfg_url = "http://localhost:" + server.getAddress().getPort() + "/config";
        tap(label("请求远程配置"));
        // Waits up to 200 rounds of 20 ms for the fetched review flag, stepping frames so it gets
        // applied.
        for (int i = 0; i < 200 && !C.review; i++) {
            Thread.sleep(20);
            step(1 / 30f);
        }
        server.stop(0);
        // The server is already stopped. 查看C prints the current C values, which now include
        // review=true, and 清空远程配置 clears it.
        assertTrue(printed("查看C").contains("review=true"));
        tap(label("清空远程配置"));
        assertFalse(C.review);
    }
}
