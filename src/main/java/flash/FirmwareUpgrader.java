/*
 * Runs a firmware upgrade over a BLE connection as a chain of replies. startUpgrade sends the
 * start command, and the image-info reply sizes and triggers an erase. The erase reply spawns a
 * thread that streams program packets and then verify packets, and polling delivers the final
 * verify result before the end packet is written. The state field routes each onData reply to its
 * step, and it is set just before each command is written so that the reply finds it ready.
 * Progress, completion, errors and cancellation go to the optional DownloadCallback.
 */
package flash;

import app.ble.BleConnection;
import app.helper.FileLogger;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Firmware upgrade controller, driven by {@link BleConnection}'s {@link BleConnection.DataCallback}.
 */
public class FirmwareUpgrader implements BleConnection.DataCallback {

    public BleConnection connection;
    /**
     * Drives onData dispatch: 0 ignores data (also while programming and after the verify result),
     * 1 awaits image info, 2 awaits the erase response, 3 awaits the verify result while polling.
     */
    public int state;

    /**
     * Read from the firmware file in handleImageInfo; each packet's address is this value plus the
     * byte offset into firmwareData.
     */
    public int startAddress;
    public File firmwareFile;

    /**
     * The whole image is loaded in handleImageInfo. Its capacity is taken as the image size, and
     * its backing array is what onEraseResult streams.
     */
    public ByteBuffer firmwareData = null;

    public DownloadCallback listener;

    /**
     * Volatile because cancel may be called from another thread while onEraseResult's loops read
     * the flag on their worker thread.
     */
    public volatile boolean cancelled = false;

    public FirmwareUpgrader(BleConnection connection) {
        this.connection = connection;
        // The upgrader receives replies as soon as it is constructed; abort is what detaches it.
        this.connection.setDataListener(this);
    }

    public static FirmwareUpgrader create(BleConnection connection) {
        return new FirmwareUpgrader(connection);
    }

    public final void cancel() {
        this.cancelled = true;
    }


    /**
     * Fires onCancel on every call while the flag is set. Each loop calls this once per packet and
     * returns on true, so one aborted run reports once.
     */
    public final boolean checkCancelled() {
        if (this.cancelled) {
            if (listener != null) {
                listener.onCancel();
            }
            return true;
        }

        return false;
    }

    public void abort()
    {
        cancel();
        // With the listener detached, no later reply reaches onData, so state cannot advance after
        // abort.
        this.connection.setDataListener(null);
        this.connection.stopPolling();
    }

    public final void sendStart() {
        state = 1;
        connection.writeData(FlashProtocol.buildStartCommand(), true);
    }

    public void startUpgrade(File firmwareFile, final DownloadCallback listener) {
        this.firmwareFile = firmwareFile;
        this.listener = listener;
        sendStart();
    }

    public final void handleImageInfo(ImageInfo imageInfo) throws UpgradeException {


        // Clears any cancel requested before the image-info reply arrived, so only a cancel during
        // program or verify stops the run.
        cancelled = false;
        FileLogger.logDebug("开始升级固件： " + firmwareFile.getAbsolutePath());
        //解析地址和大小
        startAddress = FileUtil.getStartAddress(firmwareFile);

        FileLogger.logDebug("读取文件");
        firmwareData = FileUtil.readToBuffer(firmwareFile);
        FileLogger.logDebug("byteBuffer  capacity: " + firmwareData.capacity());


        // The erase block count below rounds up: a 5000-byte image with 4096-byte blocks gives
        // (5000 + 4095) / 4096 = 2. A block size of 0 throws ArithmeticException, which is caught
        // in onData and reported as imageInfo fail.
        FileLogger.logDebug("total size: " + firmwareData.capacity());

        //解析文件
        FileLogger.logDebug("解析文件");
        //calculate erase blocks from the block size
        int nBlocks = (firmwareData.capacity() + imageInfo.getBlockSize() - 1) / imageInfo.getBlockSize();
        FileLogger.logDebug("erase nBlocks: " + (nBlocks & 0xffff));

        if (listener != null) {
            listener.onEraseStart();
        }
        FileLogger.logDebug("start erase... ");
        FileLogger.logDebug("startAddr: " + startAddress);
        FileLogger.logDebug("nBlocks: " + nBlocks);

        // Set before the erase command goes out, so that its reply is routed to case 2.
        state = 2;
        //start erase
        connection.writeData(FlashProtocol.buildEraseCommand(startAddress, nBlocks), true);
    }

    public void onEraseResult(boolean success) {
        if (!success) {
            FileLogger.logDebug("erase fail!");
            if (listener != null) {
                listener.onError("erase fail!");
            }
            return;
        }
        FileLogger.logDebug("erase success!");

        if (listener != null) {
            listener.onEraseComplete();
        }
        if (listener != null) {
            listener.onProgramStart();
        }

        int index = 0;
        byte[] data = firmwareData.array();
        int length;
        int sendLength;
        boolean isProgramSuccess = true;
        try {
            // The packet size follows the link's payload size. If that call throws, the earlier
            // chunkSize stays in effect.
            FlashProtocol.setChunkSize(connection.getPayloadSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileLogger.logDebug("start program... ");


        while (index < data.length) {
            if (checkCancelled()) return;


            // With a payload size of 20, chunkSize becomes 17 and each packet carries 13 image
            // bytes. A 100-byte image then takes 8 packets, and the last one carries 9 bytes.
            length = FlashProtocol.programLength(data, index);
            byte[] packet = FlashProtocol.buildProgramPacket(startAddress + index, data, index);
            sendLength = connection.writeInChunks(packet, packet.length);

            // A short write stops sending at once and leads to program fail.
            if (sendLength != packet.length) {
                //ble write failed
                isProgramSuccess = false;
                break;
            }
            index += length;

            if (listener != null) {
                // Reports bytes sent so far out of the total, counted after the offset advances.
                listener.onProgramProgress(index, data.length);
            }
        }

        if (isProgramSuccess) {
            FileLogger.logDebug("program complete! ");

            if (listener != null) {
                listener.onProgramComplete();
            }

            if (listener != null) {
                listener.onVerifyStart();
            }


            FileLogger.logDebug("start verify... ");

            index = 0;
            boolean verifySuccess = true;
            while (index < data.length) {
                if (checkCancelled()) return;

                // Verify resends the same slices as programming under the verify command, so
                // offsets and addresses match packet for packet.
                length = FlashProtocol.verifyLength(data, index);
                byte[] packet = FlashProtocol.buildVerifyPacket(startAddress + index, data, index);
                sendLength = connection.writeInChunks(packet, packet.length);

                if (sendLength != packet.length) {
                    //ble write failed
                    verifySuccess = false;
                    break;
                }
                index += length;

                if (listener != null) {
                    listener.onVerifyProgress(index, data.length);
                }
            }
            if (verifySuccess) {
                // From here, polled replies are routed to onVerifyResult.
                state = 3;
                //start polling
                connection.startPolling();
            } else {
                if (listener != null) {
                    listener.onError("verify fail!");
                }
            }
        } else {
            if (listener != null) {
                listener.onError("program fail!");
            }
        }
    }

    public final void onVerifyResult(byte[] value) {
        // One result ends the exchange: polling stops and later replies are ignored.
        state = 0;
        connection.stopPolling();
        boolean verifyResult = ResponseParser.isVerifyOk(value);
        if (verifyResult) {
            FileLogger.logDebug("verify complete! ");

            if (listener != null) {
                listener.onVerifyComplete();
            }
            FileLogger.logDebug("start ending... ");

            byte[] data = FlashProtocol.buildEndPacket();
            // The end packet is a fixed 20 bytes, whatever chunkSize is.
            int result = connection.writeInChunks(data, data.length);
            if (data.length != result) {
                if (listener != null) {
                    listener.onError("ending fail!");
                }
            } else {
                FileLogger.logDebug("ending success!");

                if (listener != null) {
                    listener.onUpgradeComplete();
                }
            }
        } else {
            if (listener != null) {
                FileLogger.logDebug("---->verify fail!");
                listener.onError("verify fail!");
            }
        }
    }

    @Override
    public void onData(final byte[] data, String deviceAddress) {
        // Drops replies from any device other than this connection's.
        if(!deviceAddress.equalsIgnoreCase(connection.getAddress()))
        {
            return;
        }
        switch (state){
            case 0:
                break;
            case 1:

                //set image info
                ImageInfo imageInfo = ResponseParser.parseImageInfo(data);
                try {
                    // parseImageInfo returns null for any reply that is not exactly 20 bytes long.
                    // The resulting NullPointerException is caught below and reported as imageInfo
                    // fail.
                    handleImageInfo(imageInfo);
                } catch (Exception e) {
                    FileLogger.logDebug(e.getMessage());
                    if(listener != null)
                    {
                        listener.onError("imageInfo fail!");
                    }
                }
                break;
            case 2:
                // Only the first reply starts programming; the others are ignored from here on.
                state = 0;
                //handle erase response in new thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //erase response
                        onEraseResult(ResponseParser.isOk(data));
                    }
                }).start();

                break;

            case 3:
                // Falls through into the empty default, so nothing more runs.
                onVerifyResult(data);
            default:

        }
    }
}
