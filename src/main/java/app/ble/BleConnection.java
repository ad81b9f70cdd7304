/*
 * Manages one Bluetooth LE link to a device by address, acting as its own GATT callback and
 * driving setup through numbered messages on a main-looper handler. connect opens the GATT; once
 * connected, messages step through service discovery (2), an MTU request of 247 (4), a
 * firmware-service probe that picks the old or new upgrade protocol (7), and command-service setup
 * that marks the link connected (5), while message 6 is an 8 s connect timeout and message 1 tears
 * the link down. Commands go out through writeCommand to one characteristic, and reply
 * notifications reach the data handler and clear the idle flag that writeCommand waits on.
 * writeData and writeInChunks use a second characteristic whose answers are read back by 300 ms
 * polling and handed to dataListener. The connected and idle flags, the retry counter and the
 * polling subscription are shared by these paths.
 */
package app.ble;

import app.helper.AesCipher;
import app.helper.AppHelper;
import app.helper.FileLogger;
import ble.firmware.UpgradeTask;
import flash.DownloadCallback;
import flash.FirmwareUpgrader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.dc.js200.app.MyApp;
import com.dc.js200.mvp.model.Events;
import com.dc.js200.mvp.model.MsgEvent;
import com.hjq.toast.Toaster;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance per device address; equals compares only the address, so two connections to the
 * same device compare equal.
 */
public class BleConnection extends BluetoothGattCallback {
    public BluetoothDevice device;
    public BleHandler handler;
    public String address;
    /**
     * Set by connect and used by every read and write; closeGatt does not clear it, so after
     * teardown it still refers to the closed GATT.
     */
    public BluetoothGatt gatt;
    /**
     * Set true only when message 5 finds the command service, and false in teardown (message 1);
     * every send method checks it before writing.
     */
    public boolean connected;
    /**
     * Shared by startPolling and writeData, each of which replaces it; onCharacteristicRead,
     * disconnect, release and the polling tick itself dispose it.
     */
    public Disposable pollingSubscription;
    public BleDataHandler deviceInfo;
    /**
     * Command characteristic found in message 5 and written by writeCommand with no response
     * expected.
     */
    public BluetoothGattCharacteristic gattCharacteristic;
    /**
     * Set in message 7 only when the new-protocol service is present; target of writeData and of
     * the polling reads.
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Set in message 7 only when the old firmware service exists; written by sendOadAskCommand,
     * and its notifications go to deviceInfo.onDataSent.
     */
    public BluetoothGattCharacteristic oadAskCharacteristic;
    public BluetoothGattCharacteristic oadWriteCharacteristic;

    /**
     * Held until the next onMtuChanged, which calls it once and then clears it.
     */
    public MtuCallback mtuCallback;
    /**
     * Bytes per chunk in writeInChunks: 20 until onMtuChanged sets it to the reported MTU minus
     * mtuOffset, for example 247 - 3 = 244.
     */
    public int mtuSize = 20;
    public int mtuOffset = 3;
    /**
     * Counts resends of the current command in writeCommand; being a field, it carries across the
     * recursive resends and is reset to 0 on success or after the disconnect at 5.
     */
    public int retryCount = 0;
    public DataCallback dataListener; // 嵌套数据接口
    /**
     * writeCommand sets it true before writing, and a notification on the command reply
     * characteristic sets it false, which is the event waitIdle waits for.
     */
    public boolean idle = true;
    public UpgradeTask upgradeTask;
    public FirmwareUpgrader firmwareUpgrader;

    /**
     * Posted by reconnect 1.5 s after disconnect. It passes newState 0, which is not
     * STATE_CONNECTED, so onConnectionStateChange closes the GATT and posts teardown message 1;
     * the status argument is not read there.
     */
    public final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            BleConnection.this.refreshGattCache();
            BleConnection.this.onConnectionStateChange(gatt, 2, 0);

        }
    };

    public BleConnection(String address) {
        // getRemoteDevice throws IllegalArgumentException for a malformed address. The handler is
        // bound to the main looper, so every numbered message runs on the main thread.
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        this.address = device.getAddress();
        this.handler = new BleHandler(Looper.getMainLooper());
        this.deviceInfo = new BleDataHandler(device.getAddress(), device.getName());
    }

    public BleDataHandler getDeviceInfo() {
        return deviceInfo;
    }

    // The device façade's getters (DeviceManager.getDevice(mac)): all are this link's data handler.
    public BleDataHandler getRealInfo() {
        return deviceInfo;
    }

    public BleDataHandler getParser() {
        return deviceInfo;
    }

    public BleDataHandler getHandler() {
        return deviceInfo;
    }

    public BleDataHandler getCommandSender() {
        return deviceInfo;
    }

    public BleDataHandler getConnection() {
        return deviceInfo;
    }

    /**
     * 发送数据 老旧蓝牙升级方式用到的，新版已经不使用了
     * @param data  数据
     * @return true 发送成功
     */
    public boolean sendOadAskCommand(byte[] data) { // 老方式升级用到的通信方式
        // The 100 ms pause comes before the checks, so even a call that then returns false waits
        // first.
        try {
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (gatt == null) {
            FileLogger.logDebug(BleConstants.TAG, "mBleGatt == null");
            return false;
        } else if (!connected) {
            FileLogger.logDebug(BleConstants.TAG, "Ble is not connected");
            return false;
        } else if (oadAskCharacteristic == null) {
            FileLogger.logDebug(BleConstants.TAG, "mOldOADASKCharacter == null");
            return false;
        } else {
            FileLogger.logDebug(BleConstants.TAG, "Mac:" + device.getAddress() + " Send cmd(固件升级): " + ConvertUtils.bytes2HexString(data));
            oadAskCharacteristic.setValue(data);
            // The result only tells whether the write was started; message 7 set this
            // characteristic to write without response.
            return gatt.writeCharacteristic(oadAskCharacteristic);
        }
    }

    /**
     *
     * @return true 是连接状态
     */
    public boolean isConnected() {
        return this.connected;
    }

    /**
     *
     * @param data  数据
     * @return  true  发送成功
     */
    public boolean sendOadWriteCommand(byte[] data) { // 老方式升级用到的通信方式
        if (gatt == null) {
            FileLogger.logDebug(BleConstants.TAG, "mBleGatt == null");
            return false;
        } else if (!connected) {
            FileLogger.logDebug(BleConstants.TAG, "Ble is not connected");
            return false;
        } else if (oadWriteCharacteristic == null) {
            FileLogger.logDebug(BleConstants.TAG, "mOldOADWCharacter == null");
            return false;
        } else {
            FileLogger.logDebug(BleConstants.TAG, "Mac:" + device.getAddress() + " Send cmd(固件升级-发送连接参数的): " + ConvertUtils.bytes2HexString(data));
            oadWriteCharacteristic.setValue(data);
            return gatt.writeCharacteristic(oadWriteCharacteristic);
        }
    }

    // 每300ms读取一次写特征值，断开连接后停止
    public void startPolling() {
        // gatt must already be set, since this read dereferences it before any check.
        gatt.readCharacteristic(writeCharacteristic);
        // The first read goes out at once, then one every 300 ms on an io thread. The tick
        // disposes the subscription once the link is down, and onCharacteristicRead disposes it on
        // the first real value. A polling already running is replaced.
        stopPolling();
        pollingSubscription = Observable.interval(300, 300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    public void handleTick(Long aLong) {
                        if (!BleConnection.this.isConnected()) {
                            if (BleConnection.this.pollingSubscription != null)
                                BleConnection.this.pollingSubscription.dispose();
                            return;
                        }
                        BleConnection.this.gatt.readCharacteristic(BleConnection.this.writeCharacteristic);
                    }

                    @Override
                    public void accept(Object o) {
                        handleTick((Long) o);
                    }
                });
    }

    /**
     * Calls BluetoothGatt's non-public refresh method by reflection to drop cached services;
     * returns false when there is no GATT or the call throws.
     */
    public boolean refreshGattCache() {
        if (gatt != null) {
            try {
                Method refresh = gatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    return (Boolean) refresh.invoke(gatt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * @param mtuSize  MTU 大小
     * @param callback 回调
     */
    public void requestMtu(int mtuSize, MtuCallback callback) {
        // With no GATT nothing is requested and the callback is not stored, so it never runs.
        if (gatt != null) {
            mtuCallback = callback;
            gatt.requestMtu(mtuSize);
        }
    }

    /**
     * gatt must be non-null. Notifications are enabled locally first, and only if that succeeds is
     * ENABLE_NOTIFICATION_VALUE written to each descriptor of the characteristic.
     */
    public final void setNotificationEnabled(BluetoothGattCharacteristic characteristic) {
        if (gatt.setCharacteristicNotification(characteristic, true)) {
            List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
            if (descriptors != null && descriptors.size() > 0) {
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * Receives values read back from the new-protocol characteristic, passed on by
     * onCharacteristicRead.
     */
    public void setDataListener(DataCallback callback) {
        this.dataListener = callback;
    }

    /**
     * @param file     升级文件
     * @param listener 升级回调
     */
    public void uploadFile(File file, UpgradeTask.UpgradeListener listener, DownloadCallback downloadCallback) {
        // A null file starts nothing and neither callback is told.
        if (file == null) {
            return;
        }
        // The flag comes from message 7: false when the old firmware service was found, true when
        // the new-protocol service was. Only downloadCallback is used on the new path and only
        // listener on the old.
        if (deviceInfo.isNewProtocol()) {
            //使用新协议
            firmwareUpgrader = FirmwareUpgrader.create(this);
            firmwareUpgrader.startUpgrade(file, downloadCallback);
        } else {
            //使用老协议
            upgradeTask = UpgradeTask.create(this);
            upgradeTask.setListener(listener).loadFirmware(file);
        }
    }


    /**
     * Checks idle every 10 ms for about timeoutMs milliseconds, so waitIdle(1200) allows up to 119
     * sleeps. Returns true only if a notification cleared idle before the countdown ended, and false
     * on timeout. Any timeoutMs below 20 returns false at once.
     */
    public final boolean waitIdle(int timeoutMs) {
        int ticks = timeoutMs / 10;
        while (true) {
            ticks--;
            if (ticks > 0 && this.idle) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                return ticks > 0;
            }
        }
    }

    /**
     * Writes the first min(length, data.length) bytes as mtuSize-byte chunks through writeData
     * without polling, then the rest as one shorter tail. Returns the bytes written, -1 with no
     * GATT, and 0 for empty data or zero length. Example with mtuSize 20 and 45 bytes: two chunks
     * of 20, each after a 10 ms pause, then a 5-byte tail after 20 ms, returning 45.
     */
    public synchronized int writeInChunks(byte[] data, int length) {
        if(gatt == null) {
            return -1;
        } else if (data.length != 0 && length != 0) {
            int chunkSize = this.getMtuSize();
            int chunkCount = Math.min(length, data.length) / chunkSize;
            int failCount = 0;
            int written = 0;
            for(int i = 0; i < chunkCount; ++i) {
                byte[] chunk = new byte[chunkSize];
                System.arraycopy(data, i * chunkSize, chunk, 0, chunkSize);
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A failed chunk is retried in place, since --i cancels the loop's ++i. failCount
                // counts consecutive failures because a success resets it; at 500 the bytes
                // written so far are returned and no tail is sent.
                if (!this.writeData(chunk, false)) {
                    // 写入失败则重发当前分包，连续失败500次放弃
                    --i;
                    failCount = failCount + 1;
                    if (failCount == 500) {
                        return written;
                    }
                    FileLogger.logDebug("continue:" + failCount);
                } else {
                    written += chunkSize;
                    if (i == chunkCount - 1 && data.length % chunkSize == 0) {
                        break;
                    }
                    failCount = 0;
                }
            }
            // In the 45-byte example, 45 % 20 = 5 tail bytes are copied from offset 2 * 20 = 40.
            int remainder = Math.min(length, data.length) % chunkSize;
            byte[] tail = new byte[remainder];
            if (remainder == 0) {
                return written;
            } else {
                System.arraycopy(data, chunkCount * chunkSize, tail, 0, remainder);

                try {
                Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // If the tail write fails, only the full chunks count toward the result.
                if (!this.writeData(tail, false)) {
                    return written;
                } else {
                    FileLogger.logDebug("final write " + remainder);
                    return written + remainder;
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * @param data     数据
     * @param turnback 查看是否全部数据发送完毕再返回
     * @return true or false
     */
    public boolean writeCommand(byte[] data, boolean turnback) {
        // Encrypts data with AesCipher and writes it to the command characteristic; with turnback,
        // success also needs a reply notification within waitIdle(1200). On failure it resends by
        // recursion while retryCount is 0 to 4, so one command gets at most six tries; the sixth
        // failure disconnects, resets retryCount and returns false.
        byte[] encrypted = null;
        // Reset before the write so that a reply notification from an earlier command does not
        // count as the answer to this one.
        idle = true;
        try {
            // A 60 ms pause comes before every command, including each resend. If encryption
            // throws, encrypted stays null.
            Thread.sleep(60);
            encrypted = AesCipher.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logDebug("AESUtil 加密失败");
        }
        AppHelper.appendLogFile(address, "W:" + ConvertUtils.bytes2HexString(data));
        FileLogger.logDebug("Mac:" + address + " - 发送指令 加密前: " + ConvertUtils.bytes2HexString(data)
                + " 加密后：" + ConvertUtils.bytes2HexString(encrypted));
        // These checks run after the sleep and encryption, so a call on a closed link still takes
        // 60 ms; these early returns leave retryCount unchanged and make no resend.
        if (gatt == null) {
            FileLogger.logDebug(BleConstants.TAG, "mBleGatt == null");
            return false;
        } else if (!connected) {
            FileLogger.logDebug(BleConstants.TAG, "Ble is not connected");
            return false;
        } else if (gattCharacteristic == null) {
            FileLogger.logDebug(BleConstants.TAG, "mGattCharacteristic == null");
            return false;
        } else {
            gattCharacteristic.setValue(encrypted);
            boolean result = gatt.writeCharacteristic(gattCharacteristic);
            FileLogger.logDebug(" -result:" + result);
            if (result && turnback) {
                result = waitIdle(1200);
            }

            FileLogger.logDebug(" -waitIdle:" + result);
            if (result) {
                retryCount = 0;
            } else {
                // retryCount equals 5 only after five resends of this command have already failed.
                if (retryCount == 5) {
                    String errorMessage = String.format(Locale.ENGLISH, "------第%d次发送失败, 指令:%s", retryCount, ConvertUtils.bytes2HexString(data));
                    disconnect();
                    FileLogger.logDebug(errorMessage);
                    if (AppUtils.isAppDebug()) {
                        Toaster.showShort(errorMessage);
                    }
                    retryCount = 0;
                } else {
                    ++retryCount;
                    FileLogger.logDebug(String.format(Locale.ENGLISH, "------重新发送指令(%s)-----:第%d次重发", ConvertUtils.bytes2HexString(data), retryCount));
                    // The resend's result is this call's result.
                    result = writeCommand(data, turnback);
                }
            }
            return result;
        }
    }


    /**
     * @param data     数据
     * @param turnback 为true时写入成功后开始轮询读取
     * @return true or false
     */
    public boolean writeData(byte[] data, boolean turnback) {
        // Writes the bytes as given, with no encryption step, to the new-protocol characteristic.
        if (gatt == null) {
            FileLogger.logDebug(BleConstants.TAG, "mBleGatt == null");
            return false;
        } else if (writeCharacteristic == null) {
            FileLogger.logDebug(BleConstants.TAG, "mWCharacter = null");
            return false;
        } else if (!connected) {
            FileLogger.logDebug(BleConstants.TAG, "Ble is not connected");
            return false;
        } else {
            writeCharacteristic.setValue(data);
            boolean result = gatt.writeCharacteristic(writeCharacteristic);
            // The new poll replaces any running one and, unlike startPolling, issues no immediate
            // read, so its first read comes 300 ms after the write.
            if (turnback && result) {
                stopPolling();
                pollingSubscription = Observable.interval(300, 300, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Consumer() {
                            public void handleTick(Long aLong) {
                                if (!isConnected()) {
                                    if (pollingSubscription != null)
                                        pollingSubscription.dispose();
                                    return;
                                }
                                gatt.readCharacteristic(writeCharacteristic);
                            }

                            @Override
                            public void accept(Object o) {
                                handleTick((Long) o);
                            }
                        });
            }
            return result;
        }
    }


    @Override
    public boolean equals(Object o) {
        // 如果两个对象是同一个对象，则它们相等
        if (this == o) {
            return true;
        }
        // 如果另一个对象是 null 或者不是同一个类的实例，则它们不相等
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // 比较对象的字段值，如果字段相等，则对象相等
        BleConnection that = (BleConnection) o;
        return address.equals(that.address);
    }

    public interface MtuCallback {
        void onDone();
    }

    public interface DataCallback {
        void onData(byte[] data, String address);
    }

    /**
     * Runs each setup step on the main looper. Message numbers: 1 teardown, 2 discover services, 4
     * MTU request, 5 command-service setup, 6 connect timeout, 7 firmware-service probe.
     */
    public final class BleHandler extends Handler {

        public BleHandler(Looper looper) {
            super(looper);
        }

        /**
         * Used as the MtuCallback in message 4, so the firmware-service probe starts 300 ms after
         * the MTU is reported.
         */
        public final void scheduleServiceDiscovery() {
            handler.sendEmptyMessageDelayed(7, 300);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Teardown drops the pending reconnect and, through
                    // removeCallbacksAndMessages, any queued step such as a pending 5 or 7, then
                    // reports status -1.
                    handler.removeCallbacks(reconnectRunnable);
                    DeviceManager.getInstance().removeConnecting(address);
                    deviceInfo.release();
                    connected = false;
                    handler.removeCallbacksAndMessages(null);
                    EventBus.getDefault().post(new MsgEvent<Integer>(address, Events.MSG_BLE_CONNECT_STATUS, -1));
                    break;
                case 2:
                    // Reached 200 ms after STATE_CONNECTED; if the discovery request is refused
                    // the link is disconnected, otherwise the result arrives in
                    // onServicesDiscovered.
                    if (gatt == null) {
                        disconnect();
                    } else if (!gatt.discoverServices()) {
                        disconnect();
                    }
                    break;
                // Message 3 and any unknown code fall through to the base Handler.
                case 3:
                default:
                    super.handleMessage(msg);
                    break;
                case 4:
                    // The connection is registered with DeviceManager here, while connected stays
                    // false until message 5.
                    DeviceManager.getInstance().addConnected(BleConnection.this);
                    if (gatt == null) {
                        disconnect();
                        return;
                    }
                    FileLogger.logDebug("setMtu:247");
                    // onMtuChanged derives mtuSize from the reported value and then runs
                    // scheduleServiceDiscovery.
                    requestMtu(247, this::scheduleServiceDiscovery);
                    break;
                case 5:
                    if (gatt == null) {
                        disconnect();
                        return;
                    }
                    BluetoothGattService service = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
                    // If the command service is absent, connected stays false and no status event
                    // is posted.
                    if (service != null) {
                        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                            String uuid = c.getUuid().toString();
                            if (uuid.equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb")) {
                                setNotificationEnabled(c);
                            } else if (uuid.equalsIgnoreCase("0000fff3-0000-1000-8000-00805f9b34fb")) {
                                gattCharacteristic = c;
                                gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }
                        }
                        // The link counts as connected even if the command characteristic was not
                        // found; writeCommand then returns false.
                        connected = true;
                        EventBus.getDefault().post(new MsgEvent<Integer>(address, Events.MSG_BLE_CONNECT_STATUS, 100));
                        deviceInfo.scheduleReset();
                    }
                    break;
                case 6:
                    // Fires when no state change arrives within 8 s of connect; reconnect
                    // disconnects and posts reconnectRunnable.
                    FileLogger.logDebug("连接超时 disconnectGatt()");
                    reconnect();
                    break;
                case 7:
                    if (gatt == null) {
                        disconnect();
                        return;
                    }
                    BluetoothGattService oadService = gatt.getService(UUID.fromString("f000ffc0-0451-4000-b000-000000000000"));
                    if (oadService != null) {
                        // The old firmware service is chosen when present; when neither service
                        // exists, the protocol flag keeps its previous value and
                        // writeCharacteristic is not set.
                        deviceInfo.setNewProtocol(false);
                        for (BluetoothGattCharacteristic c : oadService.getCharacteristics()) {
                            String uuid = c.getUuid().toString();
                            if (uuid.equalsIgnoreCase("f000ffc1-0451-4000-b000-000000000000")) {
                                setNotificationEnabled(c);
                                oadAskCharacteristic = c;
                                oadAskCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            } else if (uuid.equalsIgnoreCase("f000ffc2-0451-4000-b000-000000000000")) {
                                oadWriteCharacteristic = c;
                                oadWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }
                        }
                    } else {
                        BluetoothGattService flashService = gatt.getService(UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb"));
                        if (flashService != null) {
                            deviceInfo.setNewProtocol(true);
                            for (BluetoothGattCharacteristic c : flashService.getCharacteristics()) {
                                String uuid = c.getUuid().toString();
                                if (uuid.equalsIgnoreCase("0000fee1-0000-1000-8000-00805f9b34fb")) {
                                    setNotificationEnabled(c); //蓝牙蓝牙接口
                                    writeCharacteristic = c;
                                    writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                    break;
                                }
                            }
                        }
                    }
                    // Command-service setup follows 100 ms later whatever this probe found.
                    handler.sendEmptyMessageDelayed(5, 100);
                    break;
            }

        }
    }

    public String getAddress() {
        return this.address;
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // The device leaves the connecting list whatever the status.
        DeviceManager.getInstance().removeConnecting(address);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Success moves on to the MTU request 200 ms later; a failed discovery disconnects.
            handler.sendEmptyMessageDelayed(4, 200);
        } else {
            disconnect();
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // Applied whatever the status; for example an MTU of 247 gives mtuSize 244.
        mtuSize = mtu - mtuOffset;
        if (mtuCallback != null) {
            mtuCallback.onDone();
            mtuCallback = null;
        }
    }

    public void stopPolling() {
        if (pollingSubscription != null) {
            pollingSubscription.dispose();
        }
    }

    public final synchronized void closeGatt() {
        if (gatt != null) {
            // gatt itself is not cleared, so the reference outlives the close.
            gatt.close();
        }
    }


    public synchronized void connect() {
        // 刷新蓝牙缓存
        refreshGattCache();
        // autoConnect is false and the transport is LE. refreshGattCache above acts on the
        // previous GATT, or does nothing on the first connect. Message 6 triggers reconnect if no
        // state change arrives within 8 s.
        gatt = device.connectGatt(MyApp.getInstance(), false, this, BluetoothDevice.TRANSPORT_LE);
        handler.sendEmptyMessageDelayed(6, 8000L);
    }


    public void reconnect() {
        // disconnect removes the timeout and asks the stack to drop the link; reconnectRunnable
        // then runs the teardown path 1.5 s later.
        this.disconnect();
        this.handler.postDelayed(this.reconnectRunnable, 1500L);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Notifications on the old firmware ask characteristic go to deviceInfo.onDataSent; those
        // on the command reply characteristic go to onDataReceived and clear idle, ending a
        // waitIdle in writeCommand. Other characteristics are ignored.
        if (characteristic.getUuid().equals(UUID.fromString("f000ffc1-0451-4000-b000-000000000000"))) {
            deviceInfo.onDataSent(characteristic.getValue());
        } else if (characteristic.getUuid().equals(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"))) {
            deviceInfo.onDataReceived(characteristic.getValue());
            idle = false;
        }


    }

    // 连接状态变化
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Any state change cancels the connect timeout. Every state other than connected closes
        // the GATT and posts teardown, whatever the status.
        handler.removeMessages(6);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // A connected link starts service discovery 200 ms later through message 2.
            this.handler.sendEmptyMessageDelayed(2, 200L);
        } else {
            closeGatt();
            handler.sendEmptyMessage(1);
        }

    }

    public void release() {
        // Unlike disconnect, this also clears every handler message and runnable already queued,
        // such as a pending reconnectRunnable or setup step.
        if (pollingSubscription != null)
            pollingSubscription.dispose();
        disconnect();
        if (this.handler != null) this.handler.removeCallbacksAndMessages(null);
    }

    public void cancelTransfers() {
        // Stops whichever upgrade path uploadFile started.
        if (this.upgradeTask != null) {
            this.upgradeTask.cancel();
        }
        if (this.firmwareUpgrader != null) {
            firmwareUpgrader.abort();
        }

    }

    // 断开连接
    public synchronized void disconnect() {
        // 判断是否初始化 空指针
        if (handler != null) {
            // Only cancels the timeout and asks the stack to disconnect; closing the GATT and
            // teardown follow when onConnectionStateChange reports the new state.
            handler.removeMessages(6);
        }
        if (gatt != null) {
            gatt.disconnect();
        }
        // 定时器不为空，并且不为销毁状态
        if (pollingSubscription != null && !pollingSubscription.isDisposed()) {
            pollingSubscription.dispose();
        }

    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        FileLogger.logDebug("onCharacteristicRead()");

        byte[] value = characteristic.getValue();
        // Empty reads and the FF00 value return early and leave the polling running; any other
        // value stops it.
        if (value == null || value.length == 0) {
            return;
        }
        FileLogger.logDebug("onCharacteristicRead:" + ConvertUtils.bytes2HexString(value));
        if (ConvertUtils.bytes2HexString(value).equalsIgnoreCase("FF00")) {
            return;
        }
        if (pollingSubscription != null) {
            pollingSubscription.dispose();
        }
        // Only values read from the new-protocol characteristic reach dataListener.
        if (characteristic.getUuid().equals(UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb"))) {
            if (dataListener != null) {
                dataListener.onData(value, this.address);
            }
        }

    }

    public int getMtuSize() {
        return mtuSize;
    }

    public int getPayloadSize() {
        // The MTU as reported: mtuSize plus the 3-byte offset, so 23 before any MTU change.
        return mtuSize + mtuOffset;
    }
}
