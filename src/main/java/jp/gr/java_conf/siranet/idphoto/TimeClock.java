/*
 * Ids come from one static value shared by all instances, so two calls in the same millisecond,
 * 1000, return 1000 and 1001.
 */
package jp.gr.java_conf.siranet.idphoto;

/**
 * Unique, increasing ids from the clock: never the same twice in a process.
 */
public class TimeClock {
    private static long last;

    public long nextId() {
        synchronized (TimeClock.class) {
            last = Math.max(System.currentTimeMillis(), last + 1);
            return last;
        }
    }
}
