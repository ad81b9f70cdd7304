/*
 * Singleton time source whose nanoTime reads the JVM's monotonic System.nanoTime clock.
 */
package dispatch;

public final class SystemClock2 extends TimeSource {
    public static final SystemClock2 INSTANCE = new SystemClock2();

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
