/*
 * An unchecked exception thrown by Preconditions. The no-argument constructor prints its own stack
 * trace when created.
 */
package logging;

public class PreconditionException extends RuntimeException {
    public PreconditionException() {
        Throwable thisException = this;
        thisException.printStackTrace();
    }

    public PreconditionException(String message) {
        super(message);
    }
}
