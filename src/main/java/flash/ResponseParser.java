package flash;

import app.helper.FileLogger;

/**
 * Parse generic response with first status byte == 0 indicating success,
 * and image-info command response with blockSize at bytes 5-6.
 */
public abstract class ResponseParser {


    /**
     * Response is ok
     */
    public static boolean isOk(byte[] response) {
        // A zero status byte means success; a null or empty response counts as failure.
        return response != null &&
                response.length != 0 &&
                response[0] == 0;
    }

    public static ImageInfo parseImageInfo(byte[] response) {
        // Only 20-byte responses are parsed. Otherwise this returns null, and handleImageInfo then
        // fails.
        if (response == null ||
                response.length != 20) {
            return null;
        }
        ImageInfo imageInfo = new ImageInfo();
        int value;
        // The block size is little-endian in bytes 5 and 6: 0x00, 0x10 gives 4096.
        value = ((response[5] & 0xff) + ((response[6] & 0xff) * 256));
        imageInfo.setBlockSize(value);

        FileLogger.logDebug("response is:" + com.blankj.utilcode.util.ConvertUtils.bytes2HexString(response));
        return imageInfo;
    }

    public static boolean isVerifyOk(byte[] response) {
        return response != null &&
                response.length != 0 &&
                response[0] == 0;
    }
}
