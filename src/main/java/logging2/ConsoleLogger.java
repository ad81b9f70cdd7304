/*
 * Logger that prints each message to standard error after a "Warning:" prefix, and for errors also
 * prints the throwable's stack trace. createLogger returns this same instance for every class, so
 * one silent flag controls output for all callers.
 */
package logging2;

import logging.Logger;

import java.io.PrintStream;

public class ConsoleLogger extends Logger {
    public boolean silent = false;

    @Override
    public Logger createLogger(Class clazz) {
        return this;
    }

    /**
     * Passing false silences output.
     */
    @Override
    public void setEnabled(boolean enable) {
        this.silent = !enable;
    }

    @Override
    public void log(Object msg) {
        if (!silent) {
            PrintStream err = java.lang.System.err;
            err.print("Warning:  ");
            err.println(msg);
        }
    }

    @Override
    public void logError(Object msg, Throwable throwable) {
        if (!silent) {
            PrintStream err = java.lang.System.err;
            err.print("Warning:  ");
            err.println(msg);
            throwable.printStackTrace();
        }
    }
}
