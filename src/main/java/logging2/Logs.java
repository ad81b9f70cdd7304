/*
 * Holds ConsoleLogger's fully qualified class name as a string constant.
 */
package logging2;

public abstract class Logs {

    public static final String CLASS_NAME = ConsoleLogger.class.getName();

}
