/*
 * Counts outstanding tasks and, when the count drops back to zero, posts the completion callback
 * to the libGDX render thread. addTask and finishTask are synchronized, so they may be called from
 * different threads.
 */
package app.platform2;

import app.AppGlobals;

import com.badlogic.gdx.Gdx;

public class TaskCounter {

    private Runnable onAllDone;

    public TaskCounter(Runnable end) {
        this.onAllDone = end;
    }

    private int pending = 0;

    public synchronized void addTask() {
        AppGlobals.log("[TaskMgr] addOne");
        ++pending;
    }

    public synchronized void finishTask() {
        AppGlobals.log("[TaskMgr] doneOne");

        --pending;
        // Each return to exactly zero posts the callback again, and a count that goes negative
        // never fires it.
        if (pending == 0) {
            Gdx.app.postRunnable(onAllDone);
        }
    }

}
