/*
 * Turns a libGDX HTTP response into one of two subclass callbacks that run on the main thread:
 * onSuccess with the UTF-8 body, or onError with a numeric code. handleHttpResponse and failed run
 * wherever the network layer calls them, and they hand each success or error to
 * Gdx.app.postRunnable so subclasses touch game state only on the render thread. Codes: 1 unknown
 * host, 2 connect failure, 3 timeout, 4 non-200 status, 5 missing or unreadable stream, 6
 * exception thrown by onSuccess, 7 empty or "error" body, 8 any other failure.
 */
package app.http;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import app.AppGlobals;

/**
 * 解析服务器返回数据
 */

public abstract class HttpCallback implements Net.HttpResponseListener {

    private String body;
    /**
     * Stays -1 until the success runnable runs; startTime is taken when this callback object is
     * constructed, so elapsed also counts any time before the request is sent.
     */
    private long elapsed = -1;
    private long startTime = System.currentTimeMillis();

    @Override
    public void handleHttpResponse(Net.HttpResponse result) {
        HttpStatus status = result.getStatus();
        // Any status other than exactly 200, including other 2xx codes, is reported as 4 and the
        // body is never read.
        if (status.getStatusCode() != 200) {
            reportError(4);
            return;
        }

        InputStream is = result.getResultAsStream();
        if (is == null) {
            //数据为空
            reportError(5);
            return;
        }

        try {
            // The body is kept in a field so the posted runnable can read it after the stream is
            // closed.
            body = StreamUtils.copyStreamToString(is, is.available(), "UTF-8");
            //服务器返回错误信息
            if (body.equals("") || body.equals("error")) {
                // An empty body or the literal text "error" counts as a server-side error, code 7.
                reportError(7);
                return;
            }
            Runnable exec = new Runnable() {
                @Override
                public void run() {
                    // An exception from onSuccess becomes code 6, which posts a second runnable,
                    // so onError runs on a later frame after onSuccess may have partly applied its
                    // work.
                    try {
                        //退回到主线程执行 [ MAIN ]
                        elapsed = System.currentTimeMillis() - startTime;
                        onSuccess(body);
                    } catch (Exception e) {
                        //数据解析错误
                        reportError(6);
                    }
                }
            };

            Gdx.app.postRunnable(exec);
        } catch (IOException e) {
            //数据读取错误
            reportError(5);
        } finally {
            // Runs whether reading succeeded or failed.
            StreamUtils.closeQuietly(is);
        }


    }

    /**
     * Logs only in debug mode, then posts onError so it runs on the main thread just as onSuccess
     * does.
     */
    private void reportError(final int error) {
        if (AppGlobals.logger.isDebug()) {
            AppGlobals.logger.debug("ErrorCode:" + error);
        }

        Runnable exec = new Runnable() {
            @Override
            public void run() {
                onError(error);
            }
        };

        Gdx.app.postRunnable(exec);
    }

    @Override
    public void failed(Throwable t) {
        if (AppGlobals.logger.isDebug()) {
            AppGlobals.logger.debug("NET fail:" + t.getMessage());
        }

        // Maps the failure type to a code; anything not listed, including other IOExceptions,
        // becomes 8.
        if (t instanceof UnknownHostException) {
            //无网络连接
            reportError(1);
        } else if (t instanceof SocketTimeoutException) {
            //超时,链接取消
            reportError(3);
        } else if (t instanceof ConnectException) {
            //请求失败
            reportError(2);
        } else {
            reportError(8);
        }
    }

    /**
     * Only logs; neither onError nor onSuccess is called, so code waiting on one of them gets no
     * signal.
     */
    @Override
    public void cancelled() {
        //请求主动取消
        AppGlobals.logger.debug("http request cancel." + this);
    }

    public abstract void onError(int code);

    public abstract void onSuccess(String value);

    /**
     * Returns -1 until onSuccess is reached; after that, the milliseconds from construction to the
     * main-thread run.
     */
    public long getElapsed() {
        return elapsed;
    }
}
