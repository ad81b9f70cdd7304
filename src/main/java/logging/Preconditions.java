/*
 * Throws PreconditionException when a condition is false. ensure gives no message, so its stack
 * trace is printed when the exception is created.
 */
package logging;

abstract public class Preconditions {
    static public void ensure(boolean condition) {
        if (!condition) {
            throw new PreconditionException();
        }
    }

    static public void ensureWithMessage(boolean condition, String message) {
        if (!condition) {
            throw new PreconditionException(message);
        }
    }
}
