/*
 * Runs a firmware upgrade over a BLE connection. loadFirmware reads the image, parses its header
 * and starts a worker thread that sends a prepare command, waits 50 ms and then sends the header.
 * When the header write succeeds, sendHeader loops every 10 ms and calls sendNextPacket, which
 * sends the image in 16-byte blocks, each tagged with its block index. The volatile upgrading flag
 * is shared between that loop and stop or cancel. A listener hears of progress, success or
 * failure.
 */
package ble.firmware;

import app.ble.BleConnection;
import app.helper.FileLogger;

import com.blankj.utilcode.util.ConvertUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 设备升级的操作类
 */
public class
        UpgradeTask {

    public BleConnection
            connection;

    /**
     * Counts failed packet writes; it is reset only when a header is sent, so failures add up over
     * the whole upgrade.
     */
    public int
            failTimes = 0;
    public byte[]
            firmware;
    public FirmwareHeader
            header;
    public PacketState
            progress;
    /**
     * Cleared by stop, possibly from another thread, and checked by the sendHeader loop on each
     * pass.
     */
    public volatile boolean
            upgrading;
    public UpgradeListener
            listener;


    public UpgradeTask(BleConnection conn) {
        this.connection = conn;

        progress = new PacketState();
    }

    public static UpgradeTask create(BleConnection connection) {
        return new UpgradeTask(connection);
    }


    /**
     * 取消升级
     */
    public void
    cancel() {
        // Only clears the flag; the loop sees it on its next pass and exits without calling the
        // listener.
        stop();
    }

    public final void
    sendNextPacket() {
        // Reached at once when count is 0, that is a header length below 4; the loop then ends
        // with no listener callback.
        if (progress.index >= progress.count) {
            FileLogger.logDebug("UpgradeOpe", "------升级成功------");
            stop();
            return;
        }

        // Packet layout is two bytes of block index, low byte first, then 16 image bytes; index 3
        // at offset 48 gives 03 00 followed by firmware[48..63].
        byte[] packet = new byte[18];
        packet[0] = ByteUtils.lowByte(progress.index);
        packet[1] = ByteUtils.highByte(progress.index);
        System.arraycopy(firmware, progress.offset, packet, 2, 16);

        // 数据包末字节与固件第15、16字节均为0时停止升级
        try {
            if (packet[17] == (byte) 0 && firmware[16] == (byte) 0 && firmware[15] == (byte) 0) {
                stop();
                if (listener != null) {
                    listener.onFailure();
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        boolean sent = connection.sendOadWriteCommand(packet);
        FileLogger.logDebug("UpgradeOpe", "发送升级蓝牙的数据: " + ConvertUtils.bytes2HexString(packet) + " 发送结果:" + sent + " failTimes:" + failTimes);
        // A failed write leaves index and offset as they are, so the next pass sends the same
        // block again.
        if (!sent) {
            failTimes++;
            return;
        }

        progress.index++;
        progress.offset += 16;

        if (listener != null) {
            // Example: after block 512 of 1024 the listener receives 50.0.
            listener.onProgress((progress.index * 100f) / progress.count);
        }

        if (progress.index == progress.count) {
            FileLogger.logDebug("UpgradeOpe", "------升级成功------");
            stop();
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * Each 16-bit field is written low byte first, so 12 becomes 0C 00 and 50 becomes 32 00; the
     * result of the write is not checked.
     */
    public final void
    sendPrepareCommand() {
        //发送询问指令
        byte[] packet = new byte[8];
        short time = 12;
        short blocks = 12;
        packet[0] = ByteUtils.lowByte(time);
        packet[1] = ByteUtils.highByte(time);
        packet[2] = ByteUtils.lowByte(blocks);
        packet[3] = ByteUtils.highByte(blocks);
        packet[4] = (byte) 0x00;
        packet[5] = (byte) 0x00;
        short maxLoop = 50;
        packet[6] = ByteUtils.lowByte(maxLoop);
        packet[7] = ByteUtils.highByte(maxLoop);
        this.connection.sendOadWriteCommand(packet);
    }

    public UpgradeTask
    setListener(UpgradeListener l) {
        this.listener = l;
        return this;
    }

    /**
     * Blocks the calling worker thread until the upgrade ends. The 12-byte packet carries the
     * address and the length, low byte first, then the four checksum bytes; bytes 8 to 11 stay
     * zero.
     */
    public final void
    sendHeader() {
        byte[] packet = new byte[12];
        packet[0] = ByteUtils.lowByte(header.getAddress());
        packet[1] = ByteUtils.highByte(header.getAddress());
        packet[2] = ByteUtils.lowByte(header.getLength());
        packet[3] = ByteUtils.highByte(header.getLength());
        System.arraycopy(header.getChecksum(), 0, packet, 4, 4);
        boolean sent = connection.sendOadAskCommand(packet);
        if (sent) {
            upgrading = true;
            // reset reads the header length, so the header must already be parsed.
            progress.reset();
            failTimes = 0;
            while (upgrading) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                boolean connect = connection.isConnected();
                // With one pass every 10 ms, 30000 failed writes take at least five minutes.
                if (!connect || failTimes >= 30000) {
                    FileLogger.logDebug("升级失败 isConnect:" + connection.isConnected() + " failTimes:" + failTimes);
                    stop();
                    if (listener != null) {
                        listener.onFailure();
                    }
                    break;
                }
                sendNextPacket();
            }
        } else {
            stop();
            if (listener != null) {
                listener.onFailure();
            }
        }
    }


    public void
    loadFirmware(File binFile) {
        try {
            //读取bin文件
            InputStream is = new FileInputStream(binFile);
            // A 256 KiB buffer filled by a single read call; any bytes it does not fill stay zero.
            firmware = new byte[128 * 2 * 1024];
            int len = is.read(firmware, 0, firmware.length);
            FileLogger.logDebug("UpgradeOpe", "开始升级 文件的长度: " + len);
            is.close();

            // bin文件起始信息的解析
            header = new FirmwareHeader();
            // Header words are little-endian. Example: bytes 4 and 5 holding 01 10 give address
            // 0x1001, which is odd, so the type is 'B'.
            header.setAddress(ByteUtils.combineBytes(firmware[5], firmware[4]));
            header.setLength(ByteUtils.combineBytes(firmware[7], firmware[6]));
            header.setType((header.getAddress() & 0x01) == 0x01 ? 'B' : 'A');
            System.arraycopy(firmware, 8, header.getChecksum(), 0, 4);

            // 开始升级
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 发送询问指令
                    sendPrepareCommand();

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    // 发送Bin文件的头部信息
                    sendHeader();
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
            stop();
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    public final void
    stop() {
        upgrading = false;
    }

    public interface
    UpgradeListener {
        void onProgress(float percent);

        void onFailure();

        void onSuccess();
    }

    /**
     * An inner class, not a static one, because reset reads the enclosing task's header.
     */
    public class
    PacketState {
        public int offset = 0;
        public short
                index = 0,
                count = 0;

        public
        PacketState() {
        }

        public void
        reset() {
            offset = 0;
            index = 0;
            // The length word is unsigned. For example, a header length of 4096 gives 1024 blocks
            // of 16 bytes, 16384 bytes in all.
            count = (short) ((header.getLength() & 0xFFFF) / 4);
        }
    }
}
