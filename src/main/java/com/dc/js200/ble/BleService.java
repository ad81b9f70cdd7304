/*
 * Runs as a long-lived Android service that scans for supported battery devices over BLE, connects
 * to the currently selected one, and uploads stored measurements and log files to backend servers.
 * System broadcasts (Bluetooth on/off, connectivity, location providers) and EventBus messages
 * drive it: Bluetooth and location events start or stop scanning, a regained network queues
 * pending-data upload when a session id exists, and connection-state messages stop scanning on
 * success or restart it on loss. Scanning is a 12-second cycle tracked by timerDisposable, which
 * doubles as the "scan active" flag that startScan, stopScan and the rescan event consult. Pending
 * realtime, crank and history records are sent one at a time, each success removing the list head
 * and recursing, with requests on RxJava IO threads and file work on shared thread pools.
 * Destroying the service shuts down the executors, database and scanner and then exits the
 * process.
 */
package com.dc.js200.ble;

import app.ble.BleConnection;
import app.ble.BleConstants;
import app.ble.DeviceManager;
import app.database.BatteryInfoDao;
import app.database.CrankDao;
import app.database.RealDao;
import app.database.UploadHistoryDao;
import app.helper.AesCipher;
import app.helper.AppHelper;
import app.helper.BleExecutor;
import app.helper.BleScanner;
import app.helper.FileLogger;
import app.helper.FtpManager;
import app.helper.NotificationHelper;
import app.helper.ScanRecordParser;
import app.helper.TaskExecutor;
import app.helper.ThreadPoolManager;
import app.net.ApiService;
import app.net.RetrofitClient;
import app.widget.ActionType;
import app.widget.WidgetViewHelper;

import batteryalert.BatteryAlertNotifier;

import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dc.js200.R;
import com.dc.js200.app.MyApp;
import com.dc.js200.mvp.base.HttpObserver;
import com.dc.js200.mvp.model.BatteryInfo;
import com.dc.js200.mvp.model.CrankBean;
import com.dc.js200.mvp.model.Events;
import com.dc.js200.mvp.model.FtpBean;
import com.dc.js200.mvp.model.HttpResponse;
import com.dc.js200.mvp.model.MainModel;
import com.dc.js200.mvp.model.MsgEvent;
import com.dc.js200.mvp.model.RealBean;
import com.dc.js200.mvp.model.UpgradeBean;
import com.dc.js200.mvp.model.UploadHistory;
import com.dc.js200.mvp.model.VersionBean;
import com.dc.js200.mvp.model.body.BaseBody;
import com.dc.js200.mvp.model.body.CrankBody;
import com.dc.js200.mvp.model.body.CrankGson;
import com.dc.js200.mvp.model.body.HistoryBody;
import com.dc.js200.mvp.model.body.RealBody;
import com.dc.js200.mvp.view.main.activity.MainActivity;
import com.dc.js200.mvp.view.settings.activity.UpgradeActivity;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.db.DbManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 蓝牙服务
 */
public class BleService extends Service {

    /**
     * Non-null and not yet disposed means a scan cycle is running: startScan refuses to start a
     * second one, stopScan cancels it, and the rescan event only acts while it is live. It is set
     * only in startScan and never reset to null.
     */
    public Disposable timerDisposable;

    /**
     * 蓝牙广播接收者
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        // Registered in onCreate and unregistered in onDestroy; a receiver registered without a
        // handler runs on the main thread, so the work below is either short or handed to other
        // threads.
        @Override
        public void onReceive(Context context, Intent intent) {
            // An Intent without an action matches no case, and a switch on a null String would
            // throw, so it is dropped here.
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED: //蓝牙状态改变广播
                    // Defaults to 0 when the extra is absent; 0 matches neither STATE_OFF nor
                    // STATE_ON, so such a broadcast, like the intermediate turning-on and
                    // turning-off states, changes nothing.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

                    switch (state) { //读取当前的状态
                        // Bluetooth off: widgets and the service notification are refreshed, the
                        // scan cycle and its timer are stopped so no 12-second restart fires while
                        // the radio is off, listeners get BLUETOOTH_OFF, and each stored
                        // connection with a non-null value is asked to reconnect.
                        case BluetoothAdapter.STATE_OFF: //蓝牙未打开
                            WidgetViewHelper.updateAllWidgets(ActionType.CHANGE_BLE);
                            AppHelper.updateServiceNotification();
                            haltScan(BleService.this);
                            EventBus.getDefault().post(new MsgEvent<>(Events.BLUETOOTH_OFF));
                            Map<String, BleConnection> connections = DeviceManager.getInstance().getConnections();
                            int size = connections.size();
                            if (size > 0) {
                                Set<Map.Entry<String, BleConnection>> entrys = connections.entrySet();
                                for (Map.Entry<String, BleConnection> entry : entrys) {
                                    Object value = entry.getValue();
                                    if (value != null) {
                                        entry.getValue().reconnect();
                                    }

                                }
                            }
                            break;

                        // Bluetooth on: scanning restarts first, then listeners, notification and
                        // widgets are updated; restartScan goes through startScan, so nothing
                        // starts if a scan cycle is still live or checkPreconditions returns true.
                        case BluetoothAdapter.STATE_ON: //蓝牙已打开
                            restartScan(BleService.this);
                            EventBus.getDefault().post(new MsgEvent<>(Events.BLUETOOTH_ON));
                            AppHelper.updateServiceNotification();
                            WidgetViewHelper.updateAllWidgets(ActionType.CHANGE_BLE);
                            break;

                    }
                    break;

                // Only a connected network triggers upload, and triggerUpload still requires a
                // logged-in session before any pending data is queued.
                case ConnectivityManager.CONNECTIVITY_ACTION: //网络改变广播
                    if (NetworkUtils.isConnected()) {
                        triggerUpload(BleService.this);
                    }
                    break;
                // Location provider changes are only forwarded as LOCATION_GPS; scanning is not
                // touched here.
                case LocationManager.PROVIDERS_CHANGED_ACTION: //位置改变广播
                    EventBus.getDefault().post(new MsgEvent<>(Events.LOCATION_GPS));
                    break;
            }
        }
    };

    /**
     * Listens for exactly the three actions handled in stateReceiver; pairs with the
     * unregisterReceiver call in onDestroy.
     */
    public final void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(stateReceiver, filter);
    }

    /**
     * Setup order: foreground state first (on Android 8 and later a service started in the
     * foreground must call startForeground soon after starting), then the notification, the system
     * receiver and the EventBus subscription, then cancelling the notification with id 103,
     * restoring connections from the stored battery list, and a one-off background log send.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(601, AppHelper.createServiceNotification());
        }
        AppHelper.updateServiceNotification();
        registerStateReceiver();
        EventBus.getDefault().register(this);
        NotificationHelper.create().getNotificationManager().cancel(103);

        //恢复缓存的蓝牙连接数据
        DeviceManager.getInstance().restore(BatteryInfoDao.INSTANCE.getBatteryList());

        scheduleLogSend();
    }

    /**
     * Runs sendLogsForAllDevices on the shared pool so the database read and per-device dispatch
     * stay off the main thread that runs onCreate.
     */
    public final void scheduleLogSend() {
        // 后台发送一次日志
        ThreadPoolManager.getInstance().execute(this::sendLogsForAllDevices);
    }

    /**
     * Every start command attempts a scan; repeated starts do not stack scans because startScan
     * returns while timerDisposable is live.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startScan();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returning null makes the service unbindable; it is driven only by start commands, broadcasts
     * and EventBus messages.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Event and broadcast sources are detached first so no handler runs against the executors,
     * database and scanner that are shut down next.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(stateReceiver);
        stopScan();
        ThreadPoolManager.getInstance().shutdown();
        BleExecutor.getInstance().shutdown();
        TaskExecutor.getInstance().shutdown();
        DbManager.getInstance().close();
        BleScanner.getInstance().release();
        DeviceManager.getInstance().clear();
        // The receiver and callback fields are cleared only after stopScan above, which passes
        // scanCallback to the scanner.
        stateReceiver = null;
        scanCallback = null;
        WidgetViewHelper.updateAllWidgets(ActionType.CHANGE_BLE);
        stopForeground(true);
        FileLogger.logDebug("蓝牙服务销毁了-------");
        // Ends the whole process, so nothing after this line runs and singletons such as
        // DeviceManager and the executors start fresh with the next process.
        System.exit(0);
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN; network and file work is pushed to other
     * threads by the methods it calls. Event types not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        switch (event.type) {

            case Events.MSG_BLE_UPGRADE:
                //型号 版本
                VersionBean versionBean = ((VersionBean) event.data);
                // For this event type data must be a VersionBean; any other payload throws
                // ClassCastException here.
                checkFirmwareUpgrade(versionBean.mac(), versionBean.version(), versionBean.pType());
                break;

            case Events.MSG_LOCATION:
                //重新连接
                if (DeviceManager.getInstance().getConnectionCount() < 1) {
                    // Scans only when no connection exists, so a location change never interrupts
                    // a connected device.
                    startScan();
                }
                break;
            case Events.MSG_CONNECT:
                //连接扫描到的设备
                connectScannedDevices();
                break;

            case Events.MSG_BLE_CONNECT_STATUS:
                String mac = event.mac;
                // data is unboxed from Integer, so a null payload throws here;
                // onConnectionStateChanged acts on -1 and 100 and only uploads logs for other
                // values.
                int state = (Integer) event.data;
                onConnectionStateChanged(mac, state);
                // Widgets reflect only the last-selected device, compared case-insensitively, so
                // other devices' state changes do not refresh them.
                String lastMac = AppHelper.getLastMac();
                if (mac.equalsIgnoreCase(lastMac)) {
                    WidgetViewHelper.updateAllWidgets(ActionType.CHANGE_BLE);
                }
                break;

            case Events.MSG_RESCAN:
                //正在扫描时重新扫描
                if (timerDisposable != null && !timerDisposable.isDisposed()) {
                    // Restart happens only while a scan is already running; stopScan disposes the
                    // timer first so startScan's live-timer guard lets the new scan through.
                    stopScan();
                    startScan();
                }
                break;

            // The payload is the device address; uploadLogByFtp returns early when there is no
            // network.
            case Events.MSG_SEND_LOG:
                uploadLogByFtp((String) event.data);
                break;
        }


    }

    /**
     * 发起检测升级请求
     */
    public void checkFirmwareUpgrade(String mac, float version, String pType) {
        // The request goes through the backup Retrofit client, and the float version is sent in
        // its string form, e.g. 1.5f becomes "1.5".
        ApiService backup = RetrofitClient.getRetrofitBackup().create(ApiService.class);
        Observable<HttpResponse<UpgradeBean>> observable = backup.checkUpgrade(mac, null, version + "", "queryFirmUpgrade", "YOUR_PRODUCT_KEY", pType);
        // subscribeWithRetry delivers onSuccess on an IO thread, so the EventBus post and
        // notification below are made from there, not from the main thread.
        subscribeWithRetry(observable, new HttpObserver<UpgradeBean>(null) {
            @Override
            public void onSuccess(HttpResponse<UpgradeBean> t) {
                // An update is offered only when data is present and more than 5 days have passed
                // since the time stored under fire_gradle_time: 1000L*60*60*24*5 = 432,000,000 ms,
                // kept in long arithmetic by the L suffix. With nothing stored, the default 0
                // makes the check pass.
                UpgradeBean d = t.getData();
                //有升级数据,且距记录的时间超过5天
                if (d != null && System.currentTimeMillis() - SPUtils.getInstance().getLong("fire_gradle_time", 0L) > 1000L * 60 * 60 * 24 * 5) {
                    // If MainActivity is anywhere in the task stack the prompt is left to it via
                    // MSG_UPGRADE carrying the device address; otherwise a notification opens
                    // UpgradeActivity.
                    if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                        //提示更新
                        EventBus.getDefault().post(new MsgEvent<>(mac, Events.MSG_UPGRADE, d));
                    } else {
                        //前台也没有, 改用通知栏
                        Intent intent = new Intent(BleService.this, UpgradeActivity.class);
                        // NEW_TASK is needed because the activity is launched from a service
                        // context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        int flag;
                        // From Android 12 a PendingIntent must declare its mutability, so
                        // FLAG_IMMUTABLE is used there; earlier versions use FLAG_UPDATE_CURRENT
                        // with request code 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            flag = PendingIntent.FLAG_IMMUTABLE;
                        } else {
                            flag = PendingIntent.FLAG_UPDATE_CURRENT;
                        }
                        PendingIntent activity = PendingIntent.getActivity(BleService.this, 0, intent, flag);
                        // The notification is shown with id 101, its text built from the device
                        // nickname and the offered version d.vm.
                        NotificationHelper.create().showWithIntent(getString(R.string.U1), getString(R.string.R0, BatteryInfoDao.INSTANCE.getNickName(mac), d.vm), activity, 101);
                    }
                }
            }
        });
    }

    /**
     * 连接状态改变.处理逻辑
     */
    public final void onConnectionStateChanged(String mac, int state) {
        // Every state change, whatever its value, first queues the device's log for both the HTTP
        // upload and the FTP upload; each returns at once without a network.
        sendLogAsync(mac);
        uploadLogFile(mac);

        // Only two states change scanning: -1 restarts the scan cycle and 100 stops it; other
        // values get just the log uploads.
        switch (state) {
            //扫描不到此设备
            case -1:
                AppHelper.updateServiceNotification();
                FileLogger.logDebug("蓝牙断开:" + mac);
                startScan();
                break;
            //链接成功
            case 100:
                // Stopping the scan also disposes the 12-second timer, so no restart cycle fires
                // while connected.
                AppHelper.showServiceNotification(true);
                FileLogger.logDebug("蓝牙连接成功:" + mac);
                stopScan();
                break;
        }
    }

    /**
     * 预备工作(创建MultipartBody.part)
     */
    public final MultipartBody.Part buildLogPart(File file) {
        // The whole file becomes the body of the multipart field named file, keeping its on-disk
        // name as the upload file name.
        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData("file", file.getName(), reqFile);
    }

    /**
     * 遍历蓝牙,发送日志到服务器
     */
    public final void sendLogsForAllDevices() {

        // Runs on a pool thread from onCreate; each stored device gets its own sendLogAsync call,
        // which rechecks the network and queues a further pool task.
        List<BatteryInfo> batteryList = BatteryInfoDao.INSTANCE.getBatteryList();
        if (!batteryList.isEmpty()) {
            for (BatteryInfo info : batteryList) {
                sendLogAsync(info.mac());
            }
        }
    }

    /**
     * Builds and sends one multipart log upload for the given address, only when that device's log
     * file exists; any exception is caught and printed, so it never ends the pool thread.
     */
    public final void sendLogEmail(String mac) {
        try {
            // allMac lists every stored address followed by a comma, e.g. addresses a and b give
            // "a,b," with a trailing comma.
            StringBuilder allMac = new StringBuilder();
            List<BatteryInfo> modeList = BatteryInfoDao.INSTANCE.getBatteryList();
            if (!modeList.isEmpty()) {
                for (BatteryInfo model : modeList) {
                    allMac.append(model.mac()).append(",");
                }
            }

            // The file name comes from AppHelper.buildLogFileName under MyApp.logPath; a missing
            // file ends the call before any request body is built.
            File file = new File(MyApp.logPath, AppHelper.buildLogFileName(mac));
            if (!file.exists()) {
                FileLogger.logDebug("sendLogEmailHTTP File不存在:" + file.getPath());
                return;
            }
            FileLogger.logDebug("---开始上传日志文件---文件名称:" + file.getName());

            String toMail = "";

            //创建RequestBody
            RequestBody macBody = toRequestBody(mac);
            RequestBody totalMacBody = toRequestBody(allMac.toString());
            RequestBody registerNameBody = toRequestBody(toMail);
            RequestBody productKeyBody = toRequestBody("YOUR_PRODUCT_KEY");
            RequestBody signBody = toRequestBody("");
            // The timestamp is in whole seconds: milliseconds divided by 1000 with integer
            // division.
            RequestBody timestampBody = toRequestBody(System.currentTimeMillis() / 1000 + "");
            RequestBody mobileBody = toRequestBody(AppUtils.getAppVersionName());
            RequestBody systemTypeBody = toRequestBody("1");
            RequestBody osVersionBody = toRequestBody(Build.VERSION.RELEASE);
            RequestBody phoneModelBody = toRequestBody(Build.BRAND + " " + Build.MODEL);
            // Offset of the default time zone at the current instant, from milliseconds to whole
            // hours by integer division: +8 h gives 28,800,000 / 60 / 60 / 1000 = 8, while +5:30
            // gives 19,800,000 ms, which truncates to 5. Daylight saving counts because the
            // current time is passed.
            int gmtInHours = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis()) / 60 / 60 / 1000;
            RequestBody gmtBody = toRequestBody(gmtInHours + "");

            //单独处理文件,需要添加格式
            MultipartBody.Part filePart = buildLogPart(file);

            //网络请求
            ApiService alterRetrofit = RetrofitClient.getRetrofitAlt().create(ApiService.class);
            // Sent through the alternate Retrofit client; the arguments are positional, so their
            // order must match the parameters of ApiService.uploadLogFile.
            Observable<HttpResponse> httpResponseObservable = alterRetrofit.uploadLogFile(macBody, totalMacBody, registerNameBody,
                    productKeyBody, signBody, timestampBody, mobileBody, systemTypeBody, osVersionBody, phoneModelBody, gmtBody, filePart);
            // LogUploadCallback only logs the success flag; subscribeWithRetry tries the request
            // at most twice.
            subscribeWithRetry(httpResponseObservable, new LogUploadCallback(this, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传数据(网络开启后会自动调起)
     */
    public final void uploadAllPending() {
        //上传实时
        List<RealBean> realBeans = RealDao.INSTANCE.getRealDataNoLoad();
        // Each record kind starts its own chain; each call only subscribes and returns, so the
        // three chains run side by side on IO threads and a failure in one does not stop the
        // others.
        if (!realBeans.isEmpty()) {
            uploadRealtime(realBeans);
        }

        //上传启动
        List<CrankBean> crankList = CrankDao.INSTANCE.getNotUploaded();
        if (!crankList.isEmpty()) {
            uploadCrankRecords(crankList);
        }

        //上传历史
        List<UploadHistory> uploadHistories = UploadHistoryDao.INSTANCE.queryAllNoUploadHistory();
        if (!uploadHistories.isEmpty()) {
            uploadHistory(uploadHistories);
        }
    }

    /**
     * 扫描设备超过一定时间,依旧无设备,重新扫描一次
     */
    public final void onScanTimeout(Long aLong) {
        // Fires on the main thread after 12 seconds of scanning; stopping first lets startScan
        // pass its live-timer guard, so the scan restarts with a fresh timer, repeating until
        // stopScan is called elsewhere.
        stopScan();
        startScan();
    }

    /**
     * Filters each advertisement by name, ownership and selected device, passes a decrypted
     * manufacturer payload to BatteryAlertNotifier, and then starts a connection unless the
     * address is already connecting or connected.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            // From Android 12, reading the device name needs BLUETOOTH_CONNECT, so results are
            // dropped while that permission is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                int hasPermission = ContextCompat.checkSelfPermission(BleService.this, android.Manifest.permission.BLUETOOTH_CONNECT);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    FileLogger.logDebug("Android 12 , 无蓝牙连接权限");
                    return;
                }
            }
            // The advertised name may be null; ScanRecordParser.resolveName works it out together
            // with the scan record, and only names in supportedDeviceNames pass.
            String name = result.getDevice().getName();
            String resolvedName = ScanRecordParser.resolveName(name, result.getScanRecord());
            if (!BleConstants.supportedDeviceNames.contains(resolvedName)) {
                return;
            }

            ScanRecord scanRecord = result.getScanRecord();
            String mac = result.getDevice().getAddress();
            // Ownership is decided by the stored battery list: an unknown address triggers
            // notifyDeviceAlert with colons removed ("a:b:c" becomes "abc") and the result is
            // dropped.
            BatteryInfo batteryInfo = BatteryInfoDao.INSTANCE.getBatteryInfo(mac);
            if (batteryInfo == null) {//非本人电池
                FileLogger.logDebug("非本人电池:" + mac);
                AppHelper.notifyDeviceAlert(mac.replaceAll(":", ""));
                return;
            }
            // Only the last-selected device goes on; other owned devices raise a warning with
            // their nickname and are neither parsed nor connected.
            String lastMac = AppHelper.getLastMac();
            boolean isCurrent = batteryInfo.mac().equalsIgnoreCase(lastMac);
            if (!isCurrent) {
                FileLogger.logDebug("不是当前设备:" + mac);
                AppHelper.notifyDeviceWarning(batteryInfo.nickName());
                return;
            }

            if (scanRecord != null) {
                byte[] bytes = scanRecord.getBytes();

                FileLogger.logDebug("onScanning: " + result.getDevice().getName() + " - " + mac + " - Rssi:" + result.getRssi());

                // Advertisements that hasIBeaconPrefix accepts skip decryption; all others are
                // searched for the manufacturer-data marker.
                if (!BatteryAlertNotifier.getInstance().hasIBeaconPrefix(bytes)) {

                    //在广播数据中找到厂商数据,截取16字节解密
                    String data = ConvertUtils.bytes2HexString(bytes);
                    // The raw bytes are searched as a hex string, two characters per byte; 12FF is
                    // tried only when 11FF is absent, and the first match is used.
                    int indexOf = data.indexOf("11FF");
                    if (indexOf == -1) {
                        indexOf = data.indexOf("12FF");
                    }
                    if (indexOf != -1) {
                        // The payload starts right after the 4-character marker and spans 16 bytes
                        // = 32 hex characters: a marker at index 20 gives start 24 and end 56.
                        // Both markers are 4 characters, so "11FF".length() fits either.
                        int start = indexOf + "11FF".length();
                        int end = start + 16 * 2;
                        // A record too short for 32 characters makes substring throw, and
                        // decryption can throw too; both are caught and processing continues to
                        // the connection checks below.
                        try {
                            String substring = data.substring(start, end);
                            byte[] encrypted = ConvertUtils.hexString2Bytes(substring);
                            byte[] decrypted = AesCipher.decrypt(encrypted);//解密
                            String payload = ConvertUtils.bytes2HexString(decrypted);
                            BatteryAlertNotifier.getInstance().handleIBeacon(mac, payload);
                        } catch (Exception e) {

                        }
                    }
                }
            }


            //是否正在连接
            if (DeviceManager.getInstance().isConnecting(mac)) {
                // These two checks keep one connection attempt per address; without them each
                // repeated advertisement would open another BleConnection.
                FileLogger.logDebug("正在连接 return:" + mac);
                return;
            }
            //是否已连接
            if (DeviceManager.getInstance().isConnected(mac)) {
                FileLogger.logDebug("已连接 return:" + mac);
                return;
            }

            //标记为正在连接
            DeviceManager.getInstance().markConnecting(mac);
            //连接设备
            BleConnection bleConnection = new BleConnection(mac);
            // The address is already marked connecting, so later results for it stop at the check
            // above; the connection is registered with DeviceManager before connect() so it is
            // tracked from the start.
            FileLogger.logDebug("开始连接:" + mac);
            EventBus.getDefault().post(new MsgEvent<>(Events.MSG_START_CONNECT, mac));
            DeviceManager.getInstance().addConnection(bleConnection);
            bleConnection.connect();
        }
    };

    /**
     * 上传实时数据
     */
    public void uploadRealtime(List<RealBean> realList) {
        // Sends realtime records one at a time from the head of the list, which is changed in
        // place, so the caller's list shrinks as records go; a null or empty list ends the chain.
        if (realList != null && !realList.isEmpty()) {
            RealBean realBean = realList.get(0);
            String mac = realBean.mac();
            // Records whose device is no longer stored are deleted locally instead of sent.
            boolean mine = BatteryInfoDao.INSTANCE.isExist(mac);
            if (mine) {
                ApiService service = RetrofitClient.getRetrofitMain().create(ApiService.class);

                // The address is sent without colons and the test time in seconds (milliseconds /
                // 1000).
                RealBody body = new RealBody(mac.replaceAll(":", ""),
                        realBean.testTime() / 1000,
                        realBean.vol(),
                        realBean.soc(),
                        realBean.socStatus(),
                        realBean.assistSoc(),
                        realBean.assistVol(),
                        realBean.assistTemp(),
                        realBean.assistSocStatus(),
                        realBean.assistStatus2String(),
                        realBean.getCode2String());

                Observable<HttpResponse> uploadBatteryTestObservable = service.uploadBatteryTest(new BaseBody(body));
                // onFailure is empty and onError only logs, so any failure ends the chain; records
                // not reached are not marked uploaded here.
                HttpObserver httpObserver = new HttpObserver(null) {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onSuccess(HttpResponse t) {
                        // A delivered but unsuccessful response also ends the chain, without a log
                        // line.
                        if (t.isSuccess()) {
                            //更新数据库状态到正常,删除列表数据,发起上传
                            realBean.isUpload = true;
                            RealDao.INSTANCE.save(realBean);
                            // The record is flagged and saved before it is removed and the next
                            // head is sent; that next call runs on the IO thread that delivered
                            // this result.
                            realList.remove(realBean);
                            FileLogger.logDebug("实时数据上传成功，继续上传下一个 剩余条数:" + realList.size());
                            uploadRealtime(realList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        FileLogger.logDebug("实时数据上传失败，结束上传 剩余条数:" + realList.size());
                    }
                };
                subscribeWithRetry(uploadBatteryTestObservable, httpObserver);
            } else {
                // Only the head is removed from the in-memory list, so later entries with the same
                // address reach this branch one call at a time.
                RealDao.INSTANCE.deleteByMac(mac);
                // The chain goes on with the next record.
                realList.remove(realBean);
                uploadRealtime(realList);
            }
        }
    }

    /**
     * 上传历史数据
     */
    public void uploadHistory(List<UploadHistory> list) {
        // Same one-at-a-time chain as uploadRealtime over stored history entries, with ownership
        // checked through getBatteryInfo instead of isExist.
        if (list != null && !list.isEmpty()) {
            UploadHistory uploadHistory = list.get(0);
            String mac = uploadHistory.getMac();
            boolean mine = BatteryInfoDao.INSTANCE.getBatteryInfo(mac) != null;
            if (mine) {
                ApiService service = RetrofitClient.getRetrofitMain().create(ApiService.class);
                // The entry's raw data string is sent beside the body inside BaseBody; the last
                // HistoryBody argument is 0 for every entry.
                HistoryBody body = new HistoryBody(mac.replaceAll(":", ""), uploadHistory.getRecordDate(), 0);
                String data = uploadHistory.getData();
                Observable<HttpResponse> uploadHistoryObservable = service.uploadHistory(new BaseBody(body, data));
                HttpObserver httpObserver = new HttpObserver(null) {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onSuccess(HttpResponse t) {
                        // Only a successful response advances the chain; the entry is flagged and
                        // persisted through UploadHistoryDao.upload before removal.
                        if (t.isSuccess()) {
                            //更新数据库状态到正常,删除列表数据,发起上传
                            uploadHistory.setUploadStatus(true);
                            UploadHistoryDao.INSTANCE.upload(uploadHistory);
                            list.remove(uploadHistory);
                            FileLogger.logDebug("BleService 历史数据上传成功，继续上传下一个 剩余条数:" + list.size());
                            uploadHistory(list);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        FileLogger.logDebug("BleService 历史数据上传失败，结束上传 剩余条数:" + list.size());
                    }
                };
                subscribeWithRetry(uploadHistoryObservable, httpObserver);
            } else {
                // History of a device no longer stored is deleted, not sent, and the chain goes on.
                UploadHistoryDao.INSTANCE.deleteByMac(mac);
                list.remove(uploadHistory);
                uploadHistory(list);
            }
        }
    }

    /**
     * 上传启动记录
     */
    public void uploadCrankRecords(List<CrankBean> list) {
        // Same one-at-a-time chain for engine-start records, each also carrying its battery and
        // assist voltage series.
        if (list != null && !list.isEmpty()) {
            CrankBean cranker = list.get(0);
            String mac = cranker.mac();
            boolean mine = BatteryInfoDao.INSTANCE.isExist(mac);
            if (mine) {
                List<Float> assistList = cranker.getAssistList();
                int assistSize = assistList.size();
                List<Float> battList = cranker.getBattList();
                int battSize = battList.size();
                // The two series are zipped by index and padded with null: 3 battery values and 2
                // assist values give 3 pairs, the last being (battery[2], null).
                int total = Math.max(assistSize, battSize);
                List<CrankGson> gsonList = new ArrayList<>();
                for (int i = 0; i < total; i++) {
                    String batt = i < battSize ? battList.get(i).toString() : null;
                    String assist = i < assistSize ? assistList.get(i).toString() : null;
                    gsonList.add(new CrankGson(batt, assist));
                }


                ApiService service = RetrofitClient.getRetrofitMain().create(ApiService.class);
                CrankBody body = new CrankBody(mac.replaceAll(":", ""),
                        cranker.time() / 1000,
                        cranker.dur(),
                        cranker.vol(),
                        cranker.ratio(),
                        cranker.cur(),
                        cranker.status(),
                        cranker.count(),
                        cranker.getBeforeVol(),
                        cranker.getDisChargeDur(),
                        cranker.getChannel(),
                        cranker.getChannelVal1(),
                        cranker.getChannelVal2(),
                        cranker.getChannelVal3());

                // The pair list is serialised to JSON with Gson and sent with the body and the
                // record's raw data.
                Observable<HttpResponse> uploadCrankingTestObservable = service.uploadCrankingTest(
                        new BaseBody(body, new Gson().toJson(gsonList), cranker.getRawData()));
                HttpObserver httpObserver = new HttpObserver(null) {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onSuccess(HttpResponse t) {
                        if (t.isSuccess()) {
                            //更新数据库状态到正常,删除列表数据,发起上传
                            cranker.isUpload = true;
                            // The record is saved as uploaded before the list shrinks, then the
                            // next head is sent.
                            CrankDao.INSTANCE.save(cranker);
                            list.remove(cranker);
                            FileLogger.logDebug("BleService 启动数据上传成功，继续上传下一个 剩余条数:" + list.size());
                            uploadCrankRecords(list);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        FileLogger.logDebug("BleService 启动数据上传失败，结束上传 剩余条数:" + list.size());
                    }
                };

                subscribeWithRetry(uploadCrankingTestObservable, httpObserver);
            } else {
                CrankDao.INSTANCE.deleteByMac(mac);
                // The chain goes on with the next record.
                list.remove(cranker);
                uploadCrankRecords(list);
            }
        }
    }

    /**
     * 订阅
     */
    public final void subscribeWithRetry(Observable observable, Observer httpObserver) {
        // retry(1) resubscribes once after an error, so each request is tried at most twice before
        // the observer's onError runs. Subscription and callbacks both use the IO scheduler, so
        // observers never run on the main thread.
        observable
                .retry(1L)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(httpObserver);

    }

    /**
     * 网络改变时上传
     */
    public static void triggerUpload(BleService service) {
        //查看登录状态
        service.startUploadIfLoggedIn();
    }

    /**
     * 在蓝牙恢复时
     */
    public static void restartScan(BleService bleService) {
        // Delegates to startScan, with its guards, when Bluetooth comes back on.
        bleService.startScan();
    }

    /**
     * 在蓝牙禁用时
     */
    public static void haltScan(BleService bleService) {
        // Delegates to stopScan when Bluetooth goes off, which also cancels the pending 12-second
        // restart.
        bleService.stopScan();
    }


    /**
     * 通过FTP上传日志
     */
    public final void uploadLogByFtp(String mac) {
        // Without a network nothing is requested; the check runs on the calling thread before the
        // FTP settings are fetched.
        if (!NetworkUtils.isConnected()) {
            FileLogger.logDebug("sendLog:网络失败");
            return;
        }

        //HTTP请求获取FTP
        ApiService apiService = RetrofitClient.getRetrofitBackup().create(ApiService.class);
        // The FTP settings are requested with a fixed address; the device address is used only in
        // the uploaded file name.
        Observable<HttpResponse<FtpBean>> observable = apiService.fetchFtpInfo("B6:99:99:99:99:99", "checkLogDev", "YOUR_PRODUCT_KEY");
        subscribeWithRetry(observable, new HttpObserver<FtpBean>(null) {
            @Override
            public void onSuccess(HttpResponse<FtpBean> t) {
                // Only response code 200 leads to an upload; configure must come before the
                // worker's connect, since the shared FtpManager singleton carries the settings to
                // the pool thread.
                if (t.getCode() == 200) {
                    //获取FTP数据
                    FtpBean ftpBean = t.getData();
                    FileLogger.logDebug("App version:" + AppUtils.getAppVersionName());
                    //配置FTP服务器信息
                    FtpManager.getInstance().configure(ftpBean.getFtpHost(), ftpBean.getFtpName(), ftpBean.getFtpPwd(), ftpBean.getFtpDir());

                    //上传文件
                    ThreadPoolManager.getInstance().execute(() -> {
                        // The current general log (name built from a null address) is renamed to
                        // productName_address_date_Android.txt; an existing file with that name is
                        // deleted first, and if renameTo fails the upload is skipped.
                        try {
                            File file = new File(MyApp.logPath, FileLogger.buildLogFileName(null));
                            File file1 = new File(MyApp.logPath, AppHelper.getProductName() + "_" + mac + "_" + FileLogger.formatDate(new Date().getTime()) + "_Android.txt");
                            //删除旧缓存
                            if (file1.exists()) {
                                file1.delete();
                            }
                            //重命名文件名称
                            if (!file.renameTo(file1)) {
                                return;
                            }
                            FileLogger.logDebug("---开始上传日志文件---文件名称:" + file.getName());

                            // disconnect in finally runs whether connect or uploadFile throws; the
                            // outer catch then prints the error so it does not end the pool
                            // thread.
                            FtpManager ftpManager = FtpManager.getInstance();
                            // The connection is closed even when the upload throws.
                            try {
                                ftpManager.connect();
                                //传入已经存在的文件
                                ftpManager.uploadFile(file1);
                            } finally {
                                ftpManager.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    /**
     * 异步上传日志
     */
    public final void sendLogAsync(String specialMac) {
        // Checks the network on the calling thread, then moves file access and request building to
        // the shared pool.
        if (!NetworkUtils.isConnected()) {
            FileLogger.logDebug("sendLog:网络失败");
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> sendLogEmail(specialMac));
    }

    /**
     * 通过FTP上传设备日志文件
     */
    public final void uploadLogFile(String specialMac) {
        // The device-specific log file is resolved and checked before any request, so a missing
        // file costs no network call.
        if (!NetworkUtils.isConnected()) {
            FileLogger.logDebug("sendLogFTP:网络失败");
            return;
        }

        File file = new File(MyApp.logPath, FileLogger.buildLogFileName(specialMac));

        if (!file.exists()) {
            FileLogger.logDebug("sendLogFTP File不存在:" + file.getPath());
            return;
        }

        //HTTP请求获取FTP
        ApiService apiService = RetrofitClient.getRetrofitBackup().create(ApiService.class);
        // An empty address falls back to a fixed address for the settings request.
        Observable<HttpResponse<FtpBean>> observable = apiService.fetchFtpInfo(TextUtils.isEmpty(specialMac) ? "B6:99:99:99:99:99" : specialMac, "checkLogDev", "YOUR_PRODUCT_KEY");
        subscribeWithRetry(observable, new HttpObserver<FtpBean>(null) {
            @Override
            public void onSuccess(HttpResponse<FtpBean> t) {
                if (t.getCode() == 200) {
                    //获取FTP数据
                    FtpBean ftpBean = t.getData();
                    FileLogger.logDebug("App version:" + AppUtils.getAppVersionName());
                    //配置FTP服务器信息
                    FtpManager.getInstance().configure(ftpBean.getFtpHost(), ftpBean.getFtpName(), ftpBean.getFtpPwd(), ftpBean.getFtpDir());

                    //上传文件
                    TaskExecutor.getInstance().execute(() -> {
                        // Runs on TaskExecutor, not the pool used by uploadLogByFtp; the shared
                        // FtpManager is configured just before, so configure precedes connect.
                        try {
                            FileLogger.logDebug("---开始上传日志文件---");
                            FtpManager ftpManager = FtpManager.getInstance();
                            // The connection is closed even when the upload throws.
                            try {
                                ftpManager.connect();
                                //传入已经存在的文件
                                ftpManager.uploadFile(file);
                            } finally {
                                ftpManager.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    /**
     * 是否需要上传(登陆状态)
     */
    public final void startUploadIfLoggedIn() {
        // A non-empty session id counts as logged in; without one nothing is queued and pending
        // records stay unsent.
        String sid = MainModel.getInstance().getSid();
        boolean hasLogin = !TextUtils.isEmpty(sid);
        if (hasLogin) {
            // uploadAllPending reads three DAOs, so it runs on TaskExecutor rather than on the
            // broadcast's main thread.
            TaskExecutor.getInstance().execute(() -> uploadAllPending());
        }
    }

    /**
     * 连接已扫描到的设备
     */
    public final void connectScannedDevices() {
        // Connects addresses DeviceManager has already collected without waiting for a new scan;
        // it stops when checkPreconditions returns true or the list is null or empty.
        BleScanner bleScanner = BleScanner.getInstance();
        boolean check = bleScanner.checkPreconditions();
        if (check) {
            return;
        }

        List<String> scannedList = DeviceManager.getInstance().getScannedDevices();
        if (scannedList == null || scannedList.isEmpty()) {
            return;
        }
        FileLogger.logDebug("跳过扫描,开始连接操作");
        // Same per-address guard as the scan callback, but with continue, so a busy or connected
        // address does not stop the rest of the list.
        for (String mac : scannedList) {
            //是否正在连接
            if (DeviceManager.getInstance().isConnecting(mac)) {
                FileLogger.logDebug("正在连接 return:" + mac);
                continue;
            }
            //是否已连接
            if (DeviceManager.getInstance().isConnected(mac)) {
                FileLogger.logDebug("已连接 return:" + mac);
                continue;
            }

            //标记为正在连接
            DeviceManager.getInstance().markConnecting(mac);
            //连接设备
            BleConnection bleConnection = new BleConnection(mac);
            // Each address is marked connecting before its BleConnection is created and
            // registered, so a duplicate later in the list or in a scan result is skipped.
            FileLogger.logDebug("开始连接:" + mac);
            EventBus.getDefault().post(new MsgEvent<>(Events.MSG_START_CONNECT, mac));
            DeviceManager.getInstance().addConnection(bleConnection);
            bleConnection.connect();
        }

    }

    /**
     * 扫描设备
     */
    public final void startScan() {
        // Returns early when checkPreconditions returns true or a scan cycle is live, so
        // broadcasts, events and timeouts never start a second scan.
        BleScanner bleScanner = BleScanner.getInstance();
        boolean check = bleScanner.checkPreconditions();
        if (check) {
            return;
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            return;
        }

        // After the scan starts, a 12-second timer is armed; when it fires on the main thread,
        // onScanTimeout restarts the scan and arms a new timer, so scanning cycles until stopScan
        // disposes it.
        bleScanner.startScan(scanCallback);

        //扫描超过12秒后扫描设备依旧未果,重新扫描一次
        timerDisposable = Observable.timer(12L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onScanTimeout(aLong));
    }

    /**
     * 停止扫描
     */
    public final void stopScan() {
        //取消扫描
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            // Disposing the timer cancels the pending restart and lets startScan's guard pass
            // again.
            timerDisposable.dispose();
        }

        // The scanner stop call is made whether or not a timer was live.
        BleScanner.getInstance().stopScan(scanCallback);

    }

    /**
     * 字符串转请求体
     */
    public final RequestBody toRequestBody(String string) {
        // Every multipart text field in sendLogEmail is built the same way through
        // AppHelper.createTextBody.
        return AppHelper.createTextBody(string);
    }

    /**
     * Called by the system when the foreground service reaches its time limit; stopSelf leads to
     * onDestroy, which ends the process.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        //超时销毁
        stopSelf();
        super.onTimeout(startId, fgsType);
    }

}
