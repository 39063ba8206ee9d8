/*
 * Measures wall-clock time in seconds since the last start().
 */
package app.util.common;

/**
 * Measures the time since start().
 */
public class Stopwatch {
    private long startMillis;

    public void start() {
        startMillis = System.currentTimeMillis();
    }

    public float elapsedSeconds() {
        return (System.currentTimeMillis() - startMillis) / 1000f;
    }

    /**
     * The check is inclusive: exactly 3.0 s elapsed still counts as within 3.
     */
    public boolean isWithinSeconds(int seconds) {
        return elapsedSeconds() <= seconds;
    }
}
