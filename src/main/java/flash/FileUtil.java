package flash;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Reads a firmware image for FirmwareUpgrader (new protocol, service fee0).
 */
public abstract class FileUtil {

    /**
     * The image is a plain binary written from the start of the upgrade area, so it starts at
     * address 0 (erase and program count addresses in 16-byte units from there).
     */
    public static int getStartAddress(File file) throws UpgradeException {
        if (file == null || !file.isFile()) {
            throw new UpgradeException("no firmware file: " + file);
        }
        return 0;
    }

    /**
     * The whole file in an array-backed buffer (FirmwareUpgrader reads it with array()).
     */
    public static ByteBuffer readToBuffer(File file) throws UpgradeException {
        try {
            return ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new UpgradeException("cannot read firmware file: " + e.getMessage());
        }
    }
}
