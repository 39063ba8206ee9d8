/*
 * Hook that UiStage.replaceScene runs on a new scene while the overlay shows.
 */
package app.stage;

public interface Task {
    void run();
}
