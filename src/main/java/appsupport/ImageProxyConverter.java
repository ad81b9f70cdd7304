/*
 * Copies a three-plane YUV image into the caller's array in NV21 layout: first the full Y plane
 * row by row without row padding, then V and U bytes interleaved, V first, at half width and half
 * height. dst must hold at least width*height + 2*(width/2)*(height/2) bytes.
 */
package appsupport;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

public abstract class ImageProxyConverter {
    public static void toNv21(ImageProxy image, byte[] dst) {
        ImageProxy.PlaneProxy y = image.getPlanes()[0];
        ImageProxy.PlaneProxy u = image.getPlanes()[1];
        ImageProxy.PlaneProxy v = image.getPlanes()[2];

        ByteBuffer yBuffer = y.getBuffer();
        ByteBuffer uBuffer = u.getBuffer();
        ByteBuffer vBuffer = v.getBuffer();

        yBuffer.rewind();
        uBuffer.rewind();
        vBuffer.rewind();

        int ySize = yBuffer.remaining();

        int position = 0;
        // add the full Y channel to the dst bytearray
        for (int row = 0; row < image.getHeight(); row++) {
            yBuffer.get(dst, position, image.getWidth());
            position += image.getWidth();
            // After copying width bytes, this jumps to the start of the next row. For example,
            // with width 640 and row stride 704, the position moves from 640 to 704. It is clamped
            // to ySize because the last row may have no padding.
            yBuffer.position(
                    Math.min(ySize, yBuffer.position() - image.getWidth() + y.getRowStride())
            );
        }

        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = v.getRowStride();
        int uRowStride = u.getRowStride();
        int vPixelStride = v.getPixelStride();
        int uPixelStride = u.getPixelStride();

        // dst array contains the Y channel, now fill it up with interleaved V/U channels
        byte[] vRow = new byte[vRowStride];
        byte[] uRow = new byte[uRowStride];
        for (int row = 0; row < chromaHeight; row++) {
            // The last chroma row can be shorter than the row stride, so the read is clamped to
            // the bytes left.
            vBuffer.get(vRow, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uRow, 0, Math.min(uRowStride, uBuffer.remaining()));

            int localVPixelStride = 0;
            int localUPixelStride = 0;
            for (int col = 0; col < chromaWidth; col++) {
                // The offsets advance by the pixel stride, so with pixel stride 2, column 3 reads
                // index 6 of the row.
                dst[position++] = vRow[localVPixelStride];
                dst[position++] = uRow[localUPixelStride];

                localVPixelStride += vPixelStride;
                localUPixelStride += uPixelStride;
            }
        }
    }
}
