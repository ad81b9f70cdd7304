package logging;

import logging2.Logs;

import java.security.AccessControlException;

abstract public class Logger {
    public static volatile Logger instance;

    /**
     * The null check here takes no lock. initLogger is synchronized and checks again, so only one
     * instance is created, and the volatile field shows it whole to every thread.
     */
    public static final Logger getLogger(Class clazz) {
        if (instance == null) {
            initLogger();
        }

        return instance.createLogger(clazz);
    }

    public static synchronized void initLogger() {
        if (instance != null) {
            return;
        }

        String loggerClass = Logs.CLASS_NAME;
        try {
            // The system property "logger" replaces Logs.CLASS_NAME. The class named needs a
            // public no-argument constructor.
            String loggerClassProp = System.getProperty("logger");
            if (loggerClassProp != null) {
                loggerClass = loggerClassProp;
            }

            instance = (Logger) Class.forName(loggerClass).newInstance();
        } catch (IllegalAccessException|InstantiationException|AccessControlException|ClassNotFoundException e) {
            // If loading fails, the code falls back to ConsoleLogger and logs which class could
            // not be loaded.
            instance = new logging2.ConsoleLogger();
            instance.log("Could not instantiate logger " + loggerClass + " using default");
        }
    }

    abstract public Logger createLogger(Class clazz);

    abstract public void setEnabled(boolean enabled);

    abstract public void log(Object message);
    abstract public void logError(Object message, Throwable t);
}
