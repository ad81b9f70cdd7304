/*
 * Carries the flash block size parsed from the image-info reply.
 */
package flash;

public class ImageInfo {

    public int blockSize = 0;

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }
}
