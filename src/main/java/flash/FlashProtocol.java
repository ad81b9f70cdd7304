package flash;

import java.nio.ByteBuffer;

/**
 * Firmware update command protocol.
 * <p>
 * Builds command packets and computes chunk lengths for program and verify.
 */
public abstract class FlashProtocol {

    /**
     * Packet length for program and verify packets. Four header bytes precede the data, so the
     * default carries 16 data bytes.
     */
    public static int chunkSize = 20;

    /**
     * End command: 0x83, 0x12
     */
    public static byte[] buildEndPacket() {
        ByteBuffer buff = ByteBuffer.allocate(20);
        buff.put((byte) 0x83);
        buff.put((byte) 0x12);
        return buff.array();
    }

    /**
     * Erase flash: 0x81, 0x0
     */
    public static byte[] buildEraseCommand(int startAddr, int nBlocks) {
        ByteBuffer buff = ByteBuffer.allocate(20);
        buff.put((byte) 0x81);//command
        buff.put((byte) 0);//payload size

        // The address is sent in 16-byte units, low byte first: 0x1234 becomes 0x123, sent as
        // 0x23, 0x01. Only 16 bits survive, and any remainder below 16 is dropped.
        int addr = startAddr / 16;
        buff.put((byte) addr);//start address0
        buff.put((byte) (addr >> 8));//start address1

        buff.put((byte) nBlocks);//number block0
        buff.put((byte) (nBlocks >> 8));//number block1
        return buff.array();
    }

    /**
     * Start command: 0x84, 0x12
     */
    public static byte[] buildStartCommand() {
        ByteBuffer buff = ByteBuffer.allocate(20);
        buff.put((byte) 0x84);//command
        buff.put((byte) 0x12);//payload size

        return buff.array();
    }

    /**
     * Program packet: 0x80, payload size chunkSize - 4, address and data
     */
    public static byte[] buildProgramPacket(int startAddr, byte[] data, int index) {
        ByteBuffer buff = ByteBuffer.allocate(chunkSize);
        buff.put((byte) 0x80);//command
        // This is always chunkSize - 4, even when the last chunk carries fewer bytes.
        buff.put((byte) (chunkSize - 4));//payload size

        int addr = startAddr / 16;
        buff.put((byte) addr);//start address0
        buff.put((byte) (addr >> 8));//start address1
        // A short last chunk leaves the rest of the buffer zero. A 100-byte image with 16-byte
        // payloads gives six full packets and one with 4 data bytes.
        buff.put(data, index, Math.min(chunkSize - 4, data.length - index));
        return buff.array();
    }

    /**
     * Must match the count copied by buildProgramPacket, because the caller advances its index by
     * this value.
     */
    public static int programLength(byte[] data, int index) {
        return Math.min(chunkSize - 4, data.length - index);
    }

    /**
     * Verify packet: 0x82, payload size chunkSize - 4, address and data
     */
    public static byte[] buildVerifyPacket(int startAddr, byte[] data, int index) {
        ByteBuffer buff = ByteBuffer.allocate(chunkSize);
        buff.put((byte) 0x82);//verify command
        buff.put((byte) (chunkSize - 4));//payload size

        int addr = startAddr / 16;
        buff.put((byte) addr);
        buff.put((byte) (addr >> 8));
        buff.put(data, index, Math.min(chunkSize - 4, data.length - index));
        return buff.array();
    }

    public static int verifyLength(byte[] data, int index) {
        return Math.min(chunkSize - 4, data.length - index);
    }


    /**
     * A size of 23 gives chunkSize 20 and 16 data bytes. The size must exceed 7, or packets carry
     * no data.
     */
    public static void setChunkSize(int size) {
        //每一包减掉3个字节
        chunkSize = size - 3;
    }
}
