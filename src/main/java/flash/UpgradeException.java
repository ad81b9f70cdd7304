package flash;

/**
 * A firmware image that cannot be flashed (missing or unreadable file).
 */
public class UpgradeException extends Exception {

    public UpgradeException(String message) {
        super(message);
    }
}
