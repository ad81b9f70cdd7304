/*
 * Decrypts and interprets the frames one BLE device sends, drives the connection handshake, stores
 * parsed records and uploads them. onDataReceived hands each frame to BleExecutor, and
 * handleResponse routes it by its hex prefix or, during a multi-frame transfer, appends it to one
 * of three buffers until an end marker appears. Replies chain the next command: version query,
 * write result, timestamp, battery type, history sync, startup history, assist count, then
 * real-time data. Flags such as collectingHistory, onlySendBattInfo and skipNextTimeSync carry
 * state between frames, and scheduleReset clears them before restarting the chain.
 */
package app.ble;

import app.helper.AesCipher;
import app.helper.AppHelper;
import app.helper.BleExecutor;
import app.helper.DateFormatter;
import app.helper.FileLogger;
import app.helper.LocationUtils;
import app.helper.NotificationHelper;
import app.helper.TaskExecutor;
import app.helper.ThreadPoolManager;

import android.app.Activity;
import android.location.Location;
import android.os.Build;

import app.database.BatteryInfoDao;
import app.database.CrankDao;
import app.database.HistoryDao;
import app.database.RealDao;
import app.database.RecordDao;
import app.database.UploadHistoryDao;
import app.database.VersionDao;

import app.net.ApiService;
import app.net.RetrofitClient;

import app.widget.ActionType;
import app.widget.WidgetViewHelper;

import batteryalert.BatteryAlertNotifier;

import dialog.ActionDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.dc.js200.R;
import com.dc.js200.app.MyApp;
import com.dc.js200.mvp.base.HttpObserver;
import com.dc.js200.mvp.model.BatteryInfo;
import com.dc.js200.mvp.model.CrankBean;
import com.dc.js200.mvp.model.DayItemStatus;
import com.dc.js200.mvp.model.Events;
import com.dc.js200.mvp.model.HistoryBean;
import com.dc.js200.mvp.model.HttpResponse;
import com.dc.js200.mvp.model.MsgEvent;
import com.dc.js200.mvp.model.RealBean;
import com.dc.js200.mvp.model.SlopeBean;
import com.dc.js200.mvp.model.UploadHistory;
import com.dc.js200.mvp.model.VersionBean;
import com.dc.js200.mvp.model.body.BaseBody;
import com.dc.js200.mvp.model.body.CrankBody;
import com.dc.js200.mvp.model.body.CrankGson;
import com.dc.js200.mvp.model.body.HistoryBody;
import com.dc.js200.mvp.model.body.RealBody;
import com.dc.js200.mvp.model.body.SerialNoBody;
import com.dc.js200.mvp.model.body.SoCBody;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理设备返回的数据
 */
public class BleDataHandler {

    /**
     * Holds the delayed command timers (reset, timestamp, second battery frame) so release can
     * cancel any still pending; HTTP requests made through subscribeRequest are not added here.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    //上一个实时数据
    private RealBean realBean;

    /**
     * Accumulate the hex text of the multi-frame transfers for startup data, history and startup
     * history. Each is reset when its header reply arrives and read up to its own end marker:
     * D15503FFFEFE, D15505FFFEFE or D1550AFFFEFE.
     */
    private final StringBuilder startupBuffer = new StringBuilder();
    private final StringBuilder historyBuffer = new StringBuilder();
    private final StringBuilder startupHistoryBuffer = new StringBuilder();

    /**
     * While one of these flags is set, handleResponse appends matching frames to the corresponding
     * buffer instead of dispatching them by prefix. Each flag is cleared when its end marker
     * arrives or by resetAndQueryVersion.
     */
    private boolean collectingStartup;
    private boolean collectingHistory;
    private boolean collectingStartupHistory;

    /**
     * Record counts read from the D15505 and D1550A headers. They size the progress percentages,
     * and historyTotal also caps how many history items handleHistoryData keeps.
     */
    private int historyTotal;
    private int startupHistoryTotal;

    /**
     * Starts at 0 and is set to 1 or 2 by the slope-config callback when the server answers with
     * an anti-open value; only state 1 makes a D15524 frame re-send the version query.
     */
    private int boardState = 0;

    /**
     * Time of the last MSG_REAL_DATA post, used by parseRealData to limit those posts to one per
     * 500 ms.
     */
    private long lastRealTime;

    /**
     * Odd-minute anchor computed by sendTimeSync; history items are dated backwards from it in
     * two-minute steps.
     */
    private long lastTimeSlot;

    /**
     * Set when a D15505 history header arrives and cleared only by resetAndQueryVersion, so it
     * stays true after the sync ends until the next reset.
     */
    private boolean historySyncing;

    /**
     * Shared by both upload tasks: reset to 0 before each task starts and filled from the last
     * known location if there is one, so 0 is sent when none is available.
     */
    private double latitude = 0;
    private double longitude = 0;

    /**
     * 是否为新协议
     */
    private boolean newProtocol;

    /**
     * One-shot flag set by requestTimeSyncOnce; finishHistorySync consumes it to end the chain
     * after the history sync instead of requesting startup history.
     */
    private boolean skipNextTimeSync;

    private boolean nameChanged;

    /**
     * 只发电池数据，不做后续处理
     */
    private boolean onlySendBattInfo;

    /**
     * Target address for every command and the key for all stored records; colons are stripped
     * only where it goes into the SoC, real, crank and history request bodies.
     */
    private String mac;
    private String deviceName;


    public BleDataHandler(String mac, String deviceName) {
        this.mac = mac;
        this.deviceName = deviceName;
    }

    /**
     * 释放信息
     */
    public void release() {
        // clear disposes the pending timers but keeps the container usable, so a later
        // scheduleReset still works.
        disposables.clear();
        // The last real-time bean is saved here because parseRealData stores a bean only when its
        // assistFun value changes.
        if (realBean != null) {
            RealDao.INSTANCE.save(realBean);
            realBean = null;
        }
    }

    /**
     * Waits 500 ms on an io thread before resetting; the timer is tracked so release can cancel
     * it.
     */
    public void scheduleReset() {
        disposables.add(
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(this::resetAndQueryVersion)
        );
    }

    /**
     * Drops all transfer and one-shot flags, then restarts the handshake with the D15501 version
     * query. The buffers are not emptied here; each is reset when its next header frame arrives.
     */
    private void resetAndQueryVersion(Long aLong) {
        historySyncing = false;
        collectingStartupHistory = false;
        collectingHistory = false;
        collectingStartup = false;
        skipNextTimeSync = false;
        onlySendBattInfo = false;

        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes("D15501"));
    }

    public void onDataReceived(byte[] cmdData) {
        // Decryption and parsing run on BleExecutor, not on the calling thread.
        BleExecutor.getInstance().execute(() -> {
            handleResponse(cmdData);
        });
    }

    public boolean isNewProtocol() {
        return newProtocol;
    }

    public void setNewProtocol(boolean newProtocol) {
        this.newProtocol = newProtocol;
    }

    public boolean isHistorySyncing() {
        return historySyncing;
    }

    public boolean isReading() {
        return isHistorySyncing();
    }

    /**
     * 停止读历史数据
     */
    public void stopReading() {
        // The device's D15506 reply is only logged and no collecting flag is changed, so
        // collection still ends only on its end marker or a reset.
        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes("D15506"));
    }

    public void setNameChanged(boolean nameChanged) {
        this.nameChanged = nameChanged;
    }

    /**
     * 处理蓝牙数据
     */
    private void handleResponse(byte[] cmdData) {
        try {
            // Any failure below, from decryption to a malformed substring or number, lands in the
            // catch at the end, and the frame is dropped after logging.
            String hex = decryptData(cmdData);
            //不是实时数据或尚无实时数据时记录日志
            if (!hex.startsWith("D15507") || realBean == null) {
                AppHelper.appendLogFile(mac, "R:" + hex);
            }

            //斜率设置数据
            if (hex.startsWith("D15520")) {
                FileLogger.logDebug("斜率设置数据:" + hex);
                return;
            }

            //同步历史数据
            if (collectingHistory && !hex.startsWith("D15507") && !hex.startsWith("D15517")) {
                FileLogger.logDebug("收到历史数据:" + hex);

                // A frame containing FEFEFE anywhere is discarded whole before it reaches the
                // buffer.
                if (hex.contains("FEFEFE")) {
                    FileLogger.logDebug("空历史数据标志FEFEFE 舍弃...");
                    return;
                }

                historyBuffer.append(hex);

                // 进度
                int len = historyBuffer.toString().length();
                int percent = len * 100 / (historyTotal * 8);
                EventBus.getDefault().post(new MsgEvent<Integer>(mac, Events.MSG_HISTORY_PROGRESS, Math.min(percent, 99)));

                // Searching the whole buffer rather than the current frame also finds a marker
                // split across two frames.
                if (historyBuffer.toString().contains("D15505FFFEFE")) {
                    collectingHistory = false;
                    FileLogger.logDebug("收到历史数据 END");

                    // Everything before the marker is item payload; the D15505 header frame itself
                    // is not in the buffer, since that branch only clears it.
                    String chartData = historyBuffer.toString().substring(0, historyBuffer.toString().indexOf("D15505FFFEFE"));
                    // historyTotal and lastTimeSlot are passed by value, so parsing uses the
                    // values current when the end marker arrives.
                    handleHistoryData(chartData, lastTimeSlot, historyTotal);
                }
                return;
            }

            //包含启动历史统计数据
            if (collectingStartupHistory && !hex.startsWith("D15507") && !hex.startsWith("D15517")) {
                FileLogger.logDebug("收到启动历史数据:" + hex);

                if (hex.contains("FEFEFE")) {
                    FileLogger.logDebug("空历启动史数据标志FEFEFE 舍弃...");
                    return;
                }

                startupHistoryBuffer.append(hex);

                // 进度
                int len = startupHistoryBuffer.toString().length();
                int percent = len * 100 / (startupHistoryTotal * 2048);
                EventBus.getDefault().post(new MsgEvent<Integer>(mac, Events.MSG_CRANK_PROGRESS, Math.min(percent, 99)));

                if (startupHistoryBuffer.toString().contains("D1550AFFFEFE")) {
                    collectingStartupHistory = false;
                    FileLogger.logDebug("收到启动历史数据 END");

                    // The text before the marker holds the D1550A01 and D1550A02 frame pairs that
                    // handleStartupHistory splits apart.
                    String chartData = startupHistoryBuffer.toString().substring(0, startupHistoryBuffer.toString().indexOf("D1550AFFFEFE"));
                    handleStartupHistory(chartData);
                }
                return;
            }

            //包含启动大数据
            if (collectingStartup && !hex.startsWith("D15507")) {
                FileLogger.logDebug("收到启动数据:" + hex);
                startupBuffer.append(hex);

                // 数据完整
                if (startupBuffer.toString().contains("D15503FFFEFE")) {
                    collectingStartup = false;
                    String chartData = startupBuffer.toString().substring(0, startupBuffer.toString().indexOf("D15503FFFEFE"));
                    handleStartupData(chartData);
                }
                return;
            }

            if (hex.startsWith("D15501")) {
                DeviceManager.getInstance().clearCache();
                FileLogger.logDebug("返回版本信息:" + hex);
                // Two hex bytes form the version as major plus minor tenths; e.g. "02" and "03"
                // give 2 + 3/10 = 2.3.
                float version = Integer.valueOf(hex.substring(6, 8), 16) + Integer.valueOf(hex.substring(8, 10), 16) / 10F;
                FileLogger.logDebug("版本号:" + version);
                int type = Integer.valueOf(hex.substring(12, 14), 16);

                // A type above 0 is compared with the stored battery type; on a change the type's
                // default voltage list is stored reversed as JSON and BATT_TYPE is posted.
                if (type > 0) {
                    BatteryInfo battInfo = BatteryInfoDao.INSTANCE.getBatteryInfo(mac);
                    if (battInfo != null) {
                        if (battInfo.battType() != type) {
                            battInfo.setBattType(type);
                            List<Float> defaultList = battInfo.getDefaultList(type);
                            Collections.reverse(defaultList);
                            battInfo.setSocVoltages(new Gson().toJson(defaultList));

                            BatteryInfoDao.INSTANCE.save(battInfo);

                            EventBus.getDefault().post(new MsgEvent<Integer>(mac, Events.BATT_TYPE, type));
                        }
                    }
                }

                // Characters 24 and 25 expand to an eight-character bit string, most significant
                // bit first; e.g. "3" and "1" give 00110001.
                String binaryStr = hexToBinary4(hex.substring(24, 25)) + hexToBinary4(hex.substring(25, 26));
                BatteryInfoDao.INSTANCE.updateMachineStatus(binaryStr, mac);
                EventBus.getDefault().post(new MsgEvent<String>(mac, Events.MACHINE_STATUS, binaryStr));

                //机器状态第8位
                char e = binaryStr.charAt(7);
                // Index 7 is the low bit of character 25. When it is set, only the slope config is
                // requested, with a disconnect as fallback, and the rest of this branch (version
                // save, write result, address check, uploads) is skipped.
                if (e == '1') {
                    requestSlopeConfig(1, true);
                    return;
                }

                // Only new-protocol devices get a VersionBean saved and an upgrade event posted.
                if (isNewProtocol()) {
                    VersionBean v = new VersionBean();
                    v.setMac(mac);
                    v.setVersion(version);
                    v.setFlag('B');
                    v.setpType(AppHelper.getProductModel(type));
                    VersionDao.INSTANCE.save(v);

                    EventBus.getDefault().post(new MsgEvent<VersionBean>(mac, Events.MSG_BLE_UPGRADE, v));
                }

                // "00" at characters 10–11 counts as matched and the positive write result goes
                // out at once; otherwise checkMacValid decides after the server check.
                boolean matched = "00".equalsIgnoreCase(hex.substring(10, 12));
                if (matched) {
                    sendWriteResult(true);
                }

                checkMacValid(mac, matched);
                //上传设备信息
                uploadMacInfoAsync(mac, version);
                //上传电池信息
                uploadSocInfoAsync(mac, version);

            } else if (hex.startsWith("D15502")) {
                // Write-result acknowledgement: only error code 0 continues the handshake, by
                // sending the timestamp 1.5 s later on an io thread; any other code ends the chain
                // here.
                FileLogger.logDebug("返回正盗版写入结果:" + hex);
                int err = Integer.valueOf(hex.substring(6, 8), 16);
                if (err == 0) {
                    //延迟发送时间戳
                    disposables.add(
                            Observable.timer(1500, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .subscribe(this::sendTimestampDelayed)
                    );
                }

            } else if (hex.startsWith("D15503")) {
                FileLogger.logDebug("返回启动数据:" + hex);
                String preStr = hex.substring(6, 8);
                // FF in the first data byte means there is no record; otherwise this frame starts
                // the buffer and collection begins.
                if (preStr.equalsIgnoreCase("FF")) {
                    FileLogger.logDebug("NO启动系统数据:" + hex);
                } else {
                    collectingStartup = true;
                    startupBuffer.setLength(0);
                    startupBuffer.append(hex);
                }

            } else if (hex.startsWith("D15504")) {
                FileLogger.logDebug("返回辅助器启动次数:" + hex);
                // The count is read from eight hex characters; a value above Integer.MAX_VALUE
                // throws and the frame is dropped by the catch.
                int count = Integer.valueOf(hex.substring(6, 14), 16);
                BatteryInfo battInfo = BatteryInfoDao.INSTANCE.getBatteryInfo(mac);
                // Without a stored record the count is only posted, and the sync goes on.
                if (battInfo != null) {
                    battInfo.setAssistCount(count);
                    BatteryInfoDao.INSTANCE.save(battInfo);
                }

                EventBus.getDefault().post(new MsgEvent<Integer>(mac, Events.MSG_ASSIST_COUNT, count));

                //请求实时数据
                requestRealData();

            } else if (hex.startsWith("D15505")) {
                // The syncing flag is set even when the count turns out to be 0.
                historySyncing = true;
                FileLogger.logDebug("返回历史数据:" + hex);
                historyTotal = Integer.valueOf(hex.substring(6, 12), 16);
                FileLogger.logDebug("开始同步历史数据 begin --- 同步数量:" + historyTotal + " " + hex);

                // With no items there is nothing to collect, so the chain moves on through
                // finishHistorySync at once.
                if (historyTotal > 0) {
                    collectingHistory = true;
                    historyBuffer.setLength(0);

                    // The start event carries no value; progress follows in MSG_HISTORY_PROGRESS
                    // events.
                    EventBus.getDefault().post(new MsgEvent<Float>(mac, Events.MSG_HISTORY_SYNC_START, null));
                } else {
                    finishHistorySync();
                }

            } else if (hex.startsWith("D15506")) {
                FileLogger.logDebug("返回停止读历史数据:" + hex);

            } else if (hex.startsWith("D15507FF")) {
                FileLogger.logDebug("返回实时数据成功:" + hex);
                //请求启动数据
                requestStartupData();

                requestSlopeConfig(0, false);

            } else if (hex.startsWith("D15507")) {
                FileLogger.logDebug("返回实时数据:" + hex);
                parseRealData(hex);

            } else if (hex.startsWith("D15508")) {
                FileLogger.logDebug("返回电池类型结果:" + hex);

                // Set when the battery-type command was sent on its own, so its reply does not
                // restart the history sync.
                if (onlySendBattInfo) {
                    FileLogger.logDebug("return return return 只发电池数据，不做后续处理 onlySendBattInfo:true");
                    return;
                }

                // -1 lets the last stored history time decide where the sync starts.
                sendTimeSync(-1);

            } else if (hex.startsWith("D15509")) {
                FileLogger.logDebug("返回时间戳:" + hex);
                // The timestamp reply triggers the battery-type command with onlySend false, so
                // its reply leads on to the history sync.
                sendBatteryType(false);

            } else if (hex.startsWith("D1550A")) {
                FileLogger.logDebug("返回启动历史数据:" + hex);
                // Same shape as the history header: a six-character count, and 0 goes straight to
                // the assist-count request.
                startupHistoryTotal = Integer.valueOf(hex.substring(6, 12), 16);
                FileLogger.logDebug("开始同步启动历史数据 begin --- 启动数量:" + startupHistoryTotal + " " + hex);

                if (startupHistoryTotal > 0) {
                    collectingStartupHistory = true;
                    startupHistoryBuffer.setLength(0);

                    EventBus.getDefault().post(new MsgEvent<Float>(mac, Events.MSG_CRANK_SYNC_START, null));
                } else {
                    requestAssistCountAfterHistory();
                }

            } else if (hex.startsWith("D1550F")) {
                FileLogger.logDebug("返回强制放电结果:" + hex);

                // Only result type 2 shows the dialog and posts FORCED_TYPE_C_FAILED; other types
                // are only logged.
                int type = Integer.valueOf(hex.substring(6, 8), 16);
                if (type == 2) {
                    showProgressDialogIfAlive();

                    EventBus.getDefault().post(new MsgEvent<Integer>(mac, Events.FORCED_TYPE_C_FAILED, null));
                }

            } else if (hex.startsWith("D15524")) {
                FileLogger.logDebug("开发板拆卸故障警报:" + hex);
                // Re-queries the version only when the server set anti-open state 1 earlier on
                // this handler.
                if (boardState == 1) {
                    DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes("D15501"));
                }
            }

        } catch (Exception e) {
            // Every failure is logged under the same prefix whatever its source, and the frame is
            // dropped.
            FileLogger.logDebug("decrypt:" + e.getMessage());
        }
    }

    /**
     * 在主线程显示提示弹框
     */
    private void showProgressDialogIfAlive() {
        // Dialogs are shown only on a live top activity and on its UI thread, since this method
        // runs on background threads.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> showProgressDialog(activity));
        }
    }

    private static void showProgressDialog(Activity actContext) {
        // The dialog has no cancel button and cannot be closed by back or outside taps; its
        // setters run after show().
        ActionDialog dialog = new ActionDialog(actContext);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelHidden(true);
        dialog.setSureText(MyApp.getInstance().getString(R.string.a));
        dialog.setMessage(MyApp.getInstance().getString(R.string.I1));
        dialog.setTitle(MyApp.getInstance().getString(R.string.J1));
    }

    /**
     * Runs when the delayed second battery-type frame fires; the flag is set just before sending
     * so it governs that frame's reply.
     */
    private void sendDelayedCommand(boolean onlySend, byte[] bytes, Long aLong) {
        onlySendBattInfo = onlySend;
        DeviceManager.getInstance().sendCommand(mac, bytes);
    }

    private void sendTimestampDelayed(Long aLong) {
        sendTimestamp();
    }

    /**
     * Both upload paths reset latitude and longitude on the calling thread and fill them in on a
     * pool thread, so the two tasks share these fields.
     */
    private void uploadSocInfoAsync(String mac, float version) {
        latitude = 0;
        longitude = 0;
        ThreadPoolManager.getInstance().execute(() -> {
            uploadSocInfo(mac, version);
        });
    }

    private void uploadSocInfo(String mac, float version) {
        // Returns without sending when there is no network connection.
        if (!NetworkUtils.isConnected()) return;
        Location lastLocation = LocationUtils.getLastLocation();
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
        }

        // Without a stored battery record no SoC upload is made.
        BatteryInfo batt = BatteryInfoDao.INSTANCE.getBatteryInfo(mac);
        if (batt == null) {
            return;
        }
        // The body carries the address without colons, stored battery details, the firmware
        // version, the phone's make, model, OS release and Android ID, and the coordinates as
        // strings.
        SoCBody model = new SoCBody("" + mac.replaceAll(":", ""),
                batt.nickName(), batt.type() + "",
                batt.socType() + "", batt.getSocVoltages(), null,
                version + "", Build.BRAND + " " + Build.MODEL, Build.VERSION.RELEASE,
                DeviceUtils.getAndroidID(), longitude + "", latitude + "",
                "", deviceName);

        subscribeRequest(RetrofitClient.getRetrofitMain().create(ApiService.class).uploadUserDevice(new BaseBody(model)),
                new UploadDeviceCallback(null));
    }

    private void uploadMacInfoAsync(String mac, float version) {
        latitude = 0;
        longitude = 0;
        ThreadPoolManager.getInstance().execute(() -> {
            uploadMacInfo(mac, version);
        });
    }

    private void uploadMacInfo(String mac, float version) {
        if (!NetworkUtils.isConnected()) return;
        Location lastLocation = LocationUtils.getLastLocation();
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
        }

        // This report goes to the backup Retrofit client with the address as given, colons
        // included.
        subscribeRequest(RetrofitClient.getRetrofitBackup().create(ApiService.class).reportDeviceInfo("uploadMacInfo", mac,
                "" + DeviceUtils.getSDKVersionCode(), "" + Build.VERSION.RELEASE,
                DeviceUtils.getAndroidID(), version + "",
                "YOUR_APP_KEY", Build.BRAND + " " + Build.MODEL,
                longitude + "", latitude + "", "", deviceName), new UploadMacCallback(null));
    }

    /**
     * 检测mac地址是否有权限
     */
    private void checkMacValid(String mac, boolean matched) {
        // Offline the check cannot run, so an unmatched device gets a positive write result to
        // keep the handshake going; a matched device already got one.
        if (!NetworkUtils.isConnected()) {
            //在网络不通时并且校验未通过时,需要发送写入结果
            if (!matched) {
                sendWriteResult(true);
            }
            return;
        }

        // On a network error or a zero response code, only an unmatched device still needs the
        // positive result, since a matched device got it before this call.
        HttpObserver observer = new HttpObserver(null) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!matched) {
                    sendWriteResult(true);
                }
            }

            @Override
            public void onSuccess(HttpResponse httpResponse) {
                if (httpResponse.getCode() == 0) {
                    //Mac地址有效
                    if (!matched) {
                        sendWriteResult(true);
                    }
                } else {
                    // A non-zero code sends the negative write result, then alerts the user by
                    // notification and, if an activity is live, by a dialog that only its confirm
                    // button closes.
                    sendWriteResult(false);

                    NotificationHelper.create().show(
                            MyApp.getInstance().getString(R.string.n0),
                            MyApp.getInstance().getString(R.string.l0,
                                    BatteryInfoDao.INSTANCE.getNickName(mac)),
                            4);

                    Activity activity = ActivityUtils.getTopActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActionDialog dialog = new ActionDialog(activity);
                                dialog.show();
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelHidden(true);
                                dialog.setSureText(MyApp.getInstance().getString(R.string.j2));
                                dialog.setMessage(MyApp.getInstance().getString(R.string.l0,
                                        BatteryInfoDao.INSTANCE.getNickName(mac)));
                                dialog.setTitle(MyApp.getInstance().getString(R.string.n0));
                                dialog.setListener(new ActionDialog.ClickListener() {
                                    @Override
                                    public void onSure() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                        });
                    }
                }
            }
        };

        // The check goes to the backup client with the address as given.
        subscribeRequest(RetrofitClient.getRetrofitBackup().create(ApiService.class)
                        .sendDeviceCommand(mac, "checkMac", "YOUR_APP_KEY"),
                observer);
    }

    public void onDataSent(byte[] cmdData) {
    }

    public void onDisconnect() {

    }

    public void requestAssistCount() {
        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes("D15504"));
    }

    public void requestStartupData() {
        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes("D15503"));
    }

    public void sendTimeSync(long boundaryTime) {
        // The start is the later of the boundary and the last stored history time, so passing -1
        // in effect defers to the stored time.
        long latestTimeline = HistoryDao.INSTANCE.getLastTimeline(mac);
        long startTime = Math.max(boundaryTime, latestTimeline);

        // Frame layout: D1 55 05, three zero bytes, then a three-byte item count.
        byte[] cmd = new byte[9];
        cmd[0] = (byte) 0xD1;
        cmd[1] = 0x55;
        cmd[2] = 0x05;
        cmd[3] = 0x00;
        cmd[4] = 0x00;
        cmd[5] = 0x00;

        // Floors to the minute, then steps back a minute on an even minute so the anchor falls on
        // an odd one; e.g. 10:24:40 becomes 10:24:00 and then 10:23:00.
        lastTimeSlot = System.currentTimeMillis() / 60000 * 60000;
        SimpleDateFormat sdf1 = (SimpleDateFormat) DateFormat.getInstance();
        sdf1.applyPattern("mm");
        int minute = Integer.parseInt(sdf1.format(lastTimeSlot));
        if (minute % 2 == 0) { //对齐到奇数分钟
            lastTimeSlot -= 60000;
        }

        // With no stored history and no boundary a fixed count is sent, and it differs between the
        // new and old protocol.
        if (isNewProtocol()) { //新协议 缓存间隔2分钟
            if (startTime == 0) {
                cmd[6] = 0x00;
                cmd[7] = (byte) 0x54;
                cmd[8] = (byte) 0x60;
            } else {
                // Otherwise the count is the number of two-minute slots since the start plus 10,
                // capped per protocol; e.g. 3,600,000 ms elapsed gives 30 + 10 = 40.
                int len = (int) ((lastTimeSlot - startTime) / 120000) + 10;
                if (len > 51840) {
                    len = 51840;
                }
                // Bytes 1 to 3 of the four from intToBytes fill the count field.
                byte[] numBytes = AppHelper.intToBytes(len);
                cmd[6] = numBytes[1];
                cmd[7] = numBytes[2];
                cmd[8] = numBytes[3];
            }

        } else { //旧协议
            if (startTime == 0) {
                cmd[6] = 0x00;
                cmd[7] = 0x57;
                cmd[8] = 0x30;
            } else {
                // The old protocol uses the same formula with a lower cap.
                int len = (int) ((lastTimeSlot - startTime) / 120000) + 10;
                if (len > 22320) {
                    len = 22320;
                }
                byte[] numBytes = AppHelper.intToBytes(len);
                cmd[6] = numBytes[1];
                cmd[7] = numBytes[2];
                cmd[8] = numBytes[3];
            }
        }

        DeviceManager.getInstance().sendCommand(mac, cmd);
    }

    public void requestStartupHistory() {
        // Builds D1550A followed by a start and an end time, each as eight hex characters of epoch
        // seconds.
        StringBuilder startupCmd = new StringBuilder();

        startupCmd.append("D1550A");

        CrankBean latestCrank = CrankDao.INSTANCE.getLatestByMac(mac);
        if (latestCrank != null) {
            // Resumes one second after the newest stored crank so that record is not fetched
            // again; with no record the window starts 30 days (2,592,000 s) back.
            String startTime = Long.toHexString((latestCrank.time() / 1000) + 1);
            // The substrings need exactly eight hex digits, which holds for second values from
            // 0x10000000 to 0xFFFFFFFF; a shorter string would throw.
            startupCmd.append(startTime.substring(0, 2)).append(startTime.substring(2, 4));
            startupCmd.append(startTime.substring(4, 6)).append(startTime.substring(6, 8));
        } else {
            String startTime = Long.toHexString((System.currentTimeMillis() / 1000) - 60 * 60 * 24 * 30);
            startupCmd.append(startTime.substring(0, 2)).append(startTime.substring(2, 4));
            startupCmd.append(startTime.substring(4, 6)).append(startTime.substring(6, 8));
        }

        String endTime = Long.toHexString(System.currentTimeMillis() / 1000);
        startupCmd.append(endTime.substring(0, 2)).append(endTime.substring(2, 4));
        startupCmd.append(endTime.substring(4, 6)).append(endTime.substring(6, 8));

        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes(startupCmd.toString()));
    }

    public void sendSwitchCommand(boolean anti) {
        String cmd = "D15518" + (anti ? "01" : "00");
        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes(cmd));
    }

    public void requestTimeSyncOnce() {
        // Marks the coming sync as one-off so finishHistorySync does not go on to the startup
        // history.
        skipNextTimeSync = true;
        sendTimeSync(-1);
    }

    public void sendTimestamp() {
        // Sent as D15509 followed by the current epoch seconds in eight hex digits, with the same
        // eight-digit requirement as requestStartupHistory.
        long latestTimeline = System.currentTimeMillis() / 1000;

        String timestampHex = Long.toHexString(latestTimeline);
        String b1 = timestampHex.substring(0, 2);
        String b2 = timestampHex.substring(2, 4);
        String b3 = timestampHex.substring(4, 6);
        String b4 = timestampHex.substring(6, 8);

        FileLogger.logDebug("发送时间戳：" + DateFormatter.formatDateTimeSeconds(latestTimeline * 1000));

        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes("D15509" + b1 + b2 + b3 + b4));
    }

    /**
     * 请求实时数据
     */
    public void requestRealData() {
        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes("D15507"));
    }

    /**
     * 请求斜率数据
     */
    public void requestSlopeConfig(int sence, boolean disconncat) {
        // The request body carries the address without colons; sence only selects which branch of
        // the success callback runs.
        ApiService apiService = RetrofitClient.getRetrofitMain().create(ApiService.class);
        JsonObject json = new JsonObject();
        json.addProperty("serialNo", mac);
        if (sence == 1) {
            json.addProperty("sence", sence);
        }
        SerialNoBody bean = new SerialNoBody("" + mac.replace(":", ""));
        subscribeRequest(apiService.querySlope(new BaseBody(bean)), new HttpObserver(null) {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                SlopeBean bean = (SlopeBean) httpResponse.getData();
                // Status 1 sends D15520 with three pairs of switch byte and slope byte; e.g.
                // initSw 1 and initSlope 10 give 010A as the first pair.
                if (bean != null && bean.getStatus() == 1) {
                    String res = "D15520" + (bean.getInitSw() == 1 ? "01" : "00") + String.format("%02X", bean.getInitSlope())
                            + (bean.getAllSw() == 1 ? "01" : "00") + String.format("%02X", bean.getAllSlope())
                            + (bean.getFixedSw() == 1 ? "01" : "00") + String.format("%02X", bean.getFixedSlope());
                    DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes(res));
                }

                // With sence 1, anti-open 1 or 2 sends the matching D15524 command and records it
                // in boardState; any other value disconnects, but only when disconncat is set.
                if (bean != null && sence == 1) {
                    if (bean.getAntiOpen() == 1) {
                        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes("D1552400"));
                        boardState = 1;
                    } else if (bean.getAntiOpen() == 2) {
                        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes("D1552401"));
                        boardState = 2;
                    } else if (disconncat) {
                        BleConnection connection = DeviceManager.getInstance().getConnection(mac);
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed query also disconnects when disconncat is set.
                if (disconncat) {
                    BleConnection connection = DeviceManager.getInstance().getConnection(mac);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * 上报实时数据
     */
    private void uploadRealBean(RealBean bean) {
        // Times go up in seconds and the address without colons.
        RealBody realBody = new RealBody("" + bean.mac().replaceAll(":", ""),
                bean.testTime() / 1000, bean.vol(),
                bean.soc(), bean.socStatus(),
                bean.assistSoc(), bean.assistVol(), bean.assistTemp(),
                bean.assistSocStatus(),
                bean.assistStatus2String(), bean.getCode2String());

        subscribeRequest(RetrofitClient.getRetrofitMain().create(ApiService.class).uploadBatteryTest(new BaseBody(realBody)),
                new HttpObserver(null) {
                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        // Only a successful response marks the bean uploaded and saves it again;
                        // otherwise it stays as parseRealData saved it.
                        if (httpResponse.isSuccess()) {
                            FileLogger.logDebug("----uploadReal Success ----");

                            bean.isUpload = true;
                            RealDao.INSTANCE.save(bean);
                        }
                    }
                });
    }

    private void uploadCrankBeans(List<CrankBean> crankList) {
        // Uploads one record per request and recurses from the success callback, so the list is
        // worked front to back and shrinks as records succeed.
        if (crankList == null || crankList.isEmpty()) {
            return;
        }
        CrankBean crank = crankList.get(0);
        //判断设备是否存在于本地
        if (!BatteryInfoDao.INSTANCE.isExist(crank.mac())) {
            CrankDao.INSTANCE.deleteByMac(crank.mac());
            return;
        }
        List<Float> assistList = crank.getAssistList();
        List<Float> lvdList = crank.getBattList();

        List<CrankGson> lvdArr = new ArrayList<>();
        // Pairs the two series by index and pads the shorter with null; e.g. three battery and two
        // assist values give a last pair of (battery value, null).
        int total = Math.max(assistList.size(), lvdList.size());
        for (int i = 0; i < total; i++) {
            String lvdVal = i < lvdList.size() ? lvdList.get(i).toString() : null;
            String hdlVal = i < assistList.size() ? assistList.get(i).toString() : null;
            lvdArr.add(new CrankGson(lvdVal, hdlVal));
        }

        CrankBody crankBody = new CrankBody("" + crank.mac().replaceAll(":", ""),
                crank.time() / 1000, crank.dur(),
                crank.vol(), crank.ratio(),
                crank.cur(), crank.status(),
                crank.count(), crank.getBeforeVol(), crank.getDisChargeDur(),
                crank.getChannel(),
                crank.getChannelVal1(), crank.getChannelVal2(), crank.getChannelVal3());

        subscribeRequest(RetrofitClient.getRetrofitMain().create(ApiService.class)
                        .uploadCrankingTest(new BaseBody(crankBody, new Gson().toJson(lvdArr), crank.getRawData())),
                new HttpObserver(null) {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        FileLogger.logDebug("BleDataOperation 启动数据上传失败，结束上传 剩余条数:" + crankList.size());
                    }

                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        // Without isSuccess the chain stops here, and this record and the rest
                        // stay unmarked.
                        if (httpResponse.isSuccess()) {
                            crank.isUpload = true;
                            CrankDao.INSTANCE.save(crank);

                            // Removes this same object, so the next call takes the following
                            // record.
                            crankList.remove(crank);

                            FileLogger.logDebug("BleDataOperation 启动数据上传成功，继续上传下一个 剩余条数:" + crankList.size());
                            uploadCrankBeans(crankList);
                        }
                    }
                });
    }

    /**
     * With no stored battery record nothing is sent and onlySendBattInfo keeps its previous value.
     */
    public void sendBatteryType(boolean onlySend) {
        BatteryInfo batt = BatteryInfoDao.INSTANCE.getBatteryInfo(mac);
        if (batt == null) return;
        List<Float> list = batt.getList();
        // Type 5 sends two frames: one with marker 01 and the first six list values, one with
        // marker 02 and the rest. Each value is multiplied by 100 and truncated before hex
        // encoding; e.g. 12.5 becomes 1250.
        if (batt.type() == 5) {
            byte[] cmd = new byte[4];
            cmd[0] = (byte) 0xd1;
            cmd[1] = (byte) 0x55;
            cmd[2] = (byte) 0x08;
            // The fourth byte comes from socType; a value outside 1 to 4 leaves it 0.
            int btype = batt.socType();
            if (btype == 1) {
                cmd[3] = (byte) 0x13;
            } else if (btype == 2 || btype == 3 || btype == 4) {
                cmd[3] = (byte) 0x14;
            }
            StringBuilder builder = new StringBuilder();
            builder.append(ConvertUtils.bytes2HexString(cmd));
            builder.append("01");
            // The list must hold at least six entries; fewer throws IndexOutOfBoundsException.
            for (int i = 0; i < 6; i++) {
                builder.append(ConvertUtils.int2HexString((int) (list.get(i) * 100)));
            }
            byte[] cmd1 = ConvertUtils.hexString2Bytes(builder.toString());

            StringBuilder builder1 = new StringBuilder();
            builder1.append(ConvertUtils.bytes2HexString(cmd));
            builder1.append("02");
            int size1 = list.size();
            for (int i = 6; i < size1; i++) {
                builder1.append(ConvertUtils.int2HexString((int) (list.get(i) * 100)));
            }
            builder1.append("000");
            byte[] cmd2 = ConvertUtils.hexString2Bytes(builder1.toString());

            // The flag is forced true for the first frame so its reply does not start a time sync;
            // the timer later sets it to onlySend before the second frame.
            onlySendBattInfo = true;
            // The first frame goes out through sendData with false, the second through
            // sendCommand.
            DeviceManager.getInstance().sendData(mac, cmd1, false);

            // No scheduler is set on this timer, so it fires on RxJava's computation scheduler.
            disposables.add(
                    Observable.timer(500, TimeUnit.MILLISECONDS)
                            .subscribe(aLong -> sendDelayedCommand(onlySend, cmd2, aLong))
            );

        } else {
            byte[] cmd = new byte[4];
            cmd[0] = (byte) 0xd1;
            cmd[1] = (byte) 0x55;
            cmd[2] = (byte) 0x08;
            // For other types the code byte comes from type, and the flag is set to onlySend
            // before the single frame goes out.
            int btype = batt.type();
            if (btype == 1) {
                cmd[3] = (byte) 0x11;
            } else if (btype == 2 || btype == 3 || btype == 4) {
                cmd[3] = (byte) 0x12;
            }

            onlySendBattInfo = onlySend;
            DeviceManager.getInstance().sendCommand(mac, cmd);
        }
    }

    private void subscribeRequest(Observable observable, Observer observer) {
        // retry(1) resubscribes once after an error, so each request is tried at most twice before
        // the observer sees the error; callbacks run on io threads.
        observable.retry(1).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    public RealBean getRealBean() {
        return realBean;
    }

    private void uploadCranks(List<CrankBean> val) {
        uploadCrankBeans(val);
    }

    private void uploadCranksAfterAnalysis(List<CrankBean> val) {
        uploadCrankBeans(val);
    }

    private CrankBean parseCrankData(String first, String second, String e) {
        // first is the text before the 02 frame and second starts at it; the offsets below count
        // from the start of first, header included.
        CrankBean crank = new CrankBean();
        crank.setMac(mac);
        crank.setStatus(Integer.parseInt(first.substring(8, 10), 16));
        // Voltages come in hundredths; e.g. 04EC is 1260, stored as 12.6.
        crank.setVol(Integer.parseInt(first.substring(10, 14), 16) / 100F);
        crank.setDur(Integer.parseInt(first.substring(14, 18), 16));
        //时间戳单位为秒
        crank.setTime(Long.valueOf(first.substring(18, 26), 16) * 1000);
        FileLogger.logDebug("analyzeCrank 启动数据时间：" + DateFormatter.formatDateTimeSeconds(crank.time()));
        crank.setCount(Integer.parseInt(first.substring(26, 34), 16));
        crank.setBeforeVol(Integer.parseInt(first.substring(34, 38), 16) / 100F);
        //持续放电时长
        crank.setDisChargeDur(Integer.parseInt(first.substring(38, 40), 16));
        //通道
        crank.setChannel(Integer.parseInt(first.substring(40, 42), 16));
        crank.setChannelVal1(Integer.parseInt(first.substring(42, 44), 16));
        crank.setChannelVal2(Integer.parseInt(first.substring(44, 48), 16));
        crank.setChannelVal3(Integer.parseInt(first.substring(48, 52), 16));
        crank.setRawData(e);

        // The battery chart lies between the FFFFFE and FFFEFE markers, three hex characters per
        // sample divided by 100, with leftover characters ignored. Without FFFEFE the end index is
        // -1 and substring throws to the caller.
        int delIndex1 = first.indexOf("FFFFFE");
        int delIndex2 = first.indexOf("FFFEFE");
        String battData = first.substring(delIndex1 + 6, delIndex2);
        List<Float> chartBList = new ArrayList<>();
        int battChartLen = battData.length() / 3;
        for (int i = 0; i < battChartLen; i++) {
            String tmp = battData.substring(i * 3, (i + 1) * 3);
            chartBList.add(Integer.valueOf(tmp, 16) / 100F);
        }
        crank.setChartBatt(new Gson().toJson(chartBList));

        crank.setCur(Integer.parseInt(second.substring(8, 12), 16));
        boolean charging = false;
        // FF in the charging byte counts as not charging; only 1 counts as charging.
        if (!second.substring(12, 14).equalsIgnoreCase("FF")) {
            charging = Integer.parseInt(second.substring(12, 14), 16) == 1;
        }

        int delIndex2_1 = second.indexOf("FFFFFE");
        int delIndex2_2 = second.indexOf("FFFEFE");
        // The assist chart uses the same markers within second, and its samples are kept unscaled.
        String disData = second.substring(delIndex2_1 + 6, delIndex2_2);
        List<Float> chartHList = new ArrayList<>();
        int hisChartLen = disData.length() / 3;
        for (int i = 0; i < hisChartLen; i++) {
            String tmp = disData.substring(i * 3, (i + 1) * 3);
            chartHList.add(Integer.valueOf(tmp, 16) / 1F);
        }
        crank.setChartAssist(new Gson().toJson(chartHList));

        int socRatio = 0;
        // Charging forces a ratio of 100. Otherwise the lowest battery sample, scaled back by 100,
        // and the highest assist sample feed the lithium formula for category 3 and the lead-acid
        // formula for every other category; an empty series counts as 0.
        if (charging) {
            socRatio = 100;
        } else {
            int type = BatteryInfoDao.INSTANCE.getBatteryType(mac);
            float maxH = chartHList.isEmpty() ? 0 : Collections.max(chartHList);
            float minB = chartBList.isEmpty() ? 0 : Collections.min(chartBList) * 100;
            if (AppHelper.mapTypeToCategory(type) == 3) {
                socRatio = calcLithiumPercent(minB, maxH);
            } else {
                socRatio = calcLeadAcidPercent(minB, maxH);
            }
        }
        crank.setRatio(socRatio);

        return crank;
    }

    /**
     * val 最低电压(放大100倍)
     * maxVal 最大值
     * 结果限制在0~100之间
     */
    public static int calcLeadAcidPercent(float val, float maxVal) {
        float maxDeltaV;
        // The allowance grows linearly between 850 and 1100; e.g. val 1000 gives (1000 − 850)×0.6
        // + 100 = 190, and maxVal 190 then gives 190 / 380 × 100 = 50.
        if (val > 1100) {
            maxDeltaV = 250;
        } else if (val >= 850) {
            maxDeltaV = (val - 850) * 0.6F + 100;
        } else {
            maxDeltaV = 100;
        }

        float deltaV = maxDeltaV + maxVal;
        float socDelta = 0;
        // A non-positive denominator leaves the result 0.
        if (deltaV > 0) {
            socDelta = maxVal / deltaV * 100;
        }
        return Math.round(Math.max(0, Math.min(100, socDelta)));
    }

    public static int calcLithiumPercent(float val, float maxVal) {
        float maxSocDelta;
        // Same shape with thresholds 1800 and 2300 and slope 0.5; e.g. val 2000 gives 200, and
        // maxVal 200 gives 200 / 400 × 100 = 50. Unlike calcLeadAcidPercent the result is not
        // clamped to 0–100.
        if (val > 2300) {
            maxSocDelta = 350;
        } else if (val >= 1800) {
            maxSocDelta = (val - 1800) * 0.5F + 100;
        } else {
            maxSocDelta = 100;
        }

        return Math.round(maxVal / (maxSocDelta + maxVal) * 100);
    }

    private void handleStartupData(String chartData) {
        try {
            FileLogger.logDebug("dealCrank:" + chartData);

            // The second frame starts at D1550302; if that is absent, indexOf gives -1, substring
            // throws and the catch only logs, so nothing is saved.
            int index = chartData.indexOf("D1550302");

            String rawStr1 = chartData.substring(0, index);
            String rawStr2 = chartData.substring(index);

            CrankBean crank = parseCrankData(rawStr1, rawStr2, chartData);

            // Saved before the background upload, so a failed upload leaves the record stored but
            // unmarked.
            CrankDao.INSTANCE.save(crank);

            List<CrankBean> vals = new ArrayList<>();
            vals.add(crank);

            // The list is a fresh one, so the recursive upload can shrink it.
            TaskExecutor.getInstance().execute(() -> {
                uploadCranks(vals);
            });

            EventBus.getDefault().post(new MsgEvent<CrankBean>(mac, Events.MSG_CRANK_ONE, crank));

            BatteryAlertNotifier.getInstance().notifyAbnormalCrank(mac, crank.status(), crank.vol());
        } catch (Exception e) {
            FileLogger.logDebug("启动数据解析异常 异常 异常:" + e.getMessage());
        }
    }

    private void requestAssistCountAfterHistory() {
        requestAssistCount();
    }

    private void finishHistorySync() {
        // Either ends the chain here for a one-off sync or continues with the startup-history
        // request.
        if (skipNextTimeSync) {
            skipNextTimeSync = false;
        } else {
            requestStartupHistory();
        }
    }

    private void handleStartupHistory(String chartData) {
        FileLogger.logDebug("启动历史总数据：" + chartData);
        // An empty payload still posts 100 and continues the chain with the assist-count request.
        if (chartData == null || chartData.isEmpty()) {
            FileLogger.logDebug("空启动历史总数据");

            EventBus.getDefault().post(new MsgEvent<Integer>(mac, Events.MSG_CRANK_PROGRESS, 100));

            requestAssistCountAfterHistory();
            return;
        }

        List<CrankBean> resList = new ArrayList<>();
        // Splitting on D1550A01 removes the marker, so it is put back on each piece; pieces
        // without a D1550A02 part, such as the empty text before the first marker, are skipped.
        String[] dataGroup = chartData.split("D1550A01");
        for (String dataStr : dataGroup) {
            String rawStr = "D1550A01" + dataStr;

            int index = rawStr.indexOf("D1550A02");
            if (index == -1) {
                continue;
            }
            try {
                String rawStr1 = rawStr.substring(0, index);
                String rawStr2 = rawStr.substring(index);
                resList.add(parseCrankData(rawStr1, rawStr2, rawStr));

            } catch (Exception e) {
                // A record that fails to parse is logged and left out, and the others are still
                // saved.
                FileLogger.logDebug("启动历史数据解析异常 异常 异常:" + e.getMessage());
            }
        }

        // All parsed records are saved in one call before the background upload starts.
        CrankDao.INSTANCE.saveAll(resList);

        TaskExecutor.getInstance().execute(() -> {
            uploadCranksAfterAnalysis(resList);
        });

        EventBus.getDefault().post(new MsgEvent<Integer>(mac, Events.MSG_CRANK_PROGRESS, 100));

        // The chain moves on to the assist count whether or not any record parsed.
        requestAssistCountAfterHistory();
    }

    private void handleHistoryData(String chartData, long timeSlot, int historyTotal) {
        FileLogger.logDebug("历史总数据：" + chartData);
        if (chartData == null || chartData.isEmpty()) {
            FileLogger.logDebug("空历史数据");

            EventBus.getDefault().post(new MsgEvent<Integer>(mac, Events.MSG_HISTORY_PROGRESS, 100));

            finishHistorySync();
            return;
        }

        // Dates are grouped as yyyy-MM-dd in the default time zone; each distinct day becomes one
        // upload entry and one day-status record.
        SimpleDateFormat dataFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        List<HistoryBean> hisList = new ArrayList<>();
        int timeCount = 0;
        Set<String> dateSet = new HashSet<>();

        long startTime = System.currentTimeMillis();
        FileLogger.logDebug("TimeDao", "解析数据开始：" + DateFormatter.formatDateTimeSeconds(startTime));
        // Walks the payload in 8-character items, each dated two minutes before the previous one,
        // counting back from timeSlot.
        for (int i = 0; i < chartData.length(); i += 8) {
            // Only stored items count toward historyTotal, so all-zero gap items do not use it up.
            if (hisList.size() >= historyTotal) {
                FileLogger.logDebug("dealHistory hisList.size:" + hisList.size() + " totalCount:" + historyTotal);
                break;
            }

            try {
                String itemStr = chartData.substring(i, i + 8);
                // An all-zero item is a gap: no record, but its two-minute slot is still counted.
                if ("00000000".equalsIgnoreCase(itemStr)) {
                    timeCount++;
                    continue;
                }
                HistoryBean item = new HistoryBean();
                item.setMac(mac);

                // Three characters of voltage in hundredths, then two of SoC, then a flag digit.
                item.setVol(Integer.valueOf(itemStr.substring(0, 3), 16) / 100F);
                item.setSoc(Integer.valueOf(itemStr.substring(3, 5), 16));

                // In the flag digit's four-bit string, the third character marks the item invalid,
                // setting SoC and voltage to -2; otherwise the fourth marks only the SoC unknown,
                // setting it to -1.
                String bstr = hexToBinary4(itemStr.substring(5, 6));
                char invalid = bstr.charAt(2);
                if (invalid == '1') {
                    item.setSoc(-2);
                    item.setVol(-2);
                } else {
                    char socUnknown = bstr.charAt(3);
                    if (socUnknown == '1') {
                        item.setSoc(-1);
                    }
                }

                //后面跟着4字节时间戳
                boolean hasTime = itemStr.startsWith("01", 6);
                // The item's time comes from the current anchor; e.g. with timeSlot at 10:23 and
                // timeCount 2 it is 10:19.
                item.setTime(timeSlot - timeCount * 120000L);

                hisList.add(item);

                String dateStr = dataFmt.format(new Date(item.time()));
                dateSet.add(dateStr);

                timeCount++;

                // A flagged item is followed by eight hex characters of epoch seconds. The anchor
                // moves there, aligned to an odd minute as in sendTimeSync, the count restarts and
                // the loop skips those characters; the flagged item keeps the time computed from
                // the old anchor.
                if (hasTime) {
                    long timestamp = Long.valueOf(chartData.substring(i + 8, i + 16), 16) * 1000;
                    SimpleDateFormat sdf1 = (SimpleDateFormat) DateFormat.getInstance();
                    sdf1.applyPattern("mm");
                    int minute = Integer.parseInt(sdf1.format(timestamp));
                    if (minute % 2 == 0) { //对齐到奇数分钟
                        timestamp -= 60000;
                    }
                    timeSlot = timestamp;

                    timeCount = 0;
                    i += 8;
                }

            } catch (Exception exception) {
                // A malformed item, such as a short tail, stops parsing, and the items parsed so
                // far are still saved.
                exception.printStackTrace();
                break;
            }
        }
        long endTime = System.currentTimeMillis();
        FileLogger.logDebug("TimeDao", "解析数据结束：" + DateFormatter.formatDateTimeSeconds(endTime));
        FileLogger.logDebug("TimeDao", String.format(Locale.ENGLISH, "解析数据本次耗时：%ss", (endTime - startTime) / 1000f));

        HistoryDao.INSTANCE.insertAll(hisList);

        List<UploadHistory> historyList = new ArrayList<>();
        if (!dateSet.isEmpty()) {
            for (String date : dateSet) {
                historyList.add(new UploadHistory(date, false, mac));
            }

            // One entry per touched day is stored with upload state false, then uploaded in the
            // background one at a time.
            UploadHistoryDao.INSTANCE.insertAll(historyList);

            TaskExecutor.getInstance().execute(() -> {
                uploadHistoryRecords(historyList);
            });
        }

        for (String dateStr : dateSet) {
            // Each touched day also gets a DayItemStatus with both counters at 0.
            RecordDao.INSTANCE.save(new DayItemStatus(0, 0, dateStr, mac));
        }

        EventBus.getDefault().post(new MsgEvent<Integer>(mac, Events.MSG_HISTORY_PROGRESS, 100));

        // Progress 100 is posted before the chain continues.
        finishHistorySync();
    }

    private void uploadHistoryRecords(List<UploadHistory> historyList) {
        // Same one-at-a-time scheme as uploadCrankBeans: the head entry is sent, and only success
        // removes it and recurses.
        if (historyList != null && !historyList.isEmpty()) {
            UploadHistory history = historyList.get(0);
            // For a device with no stored battery record, all its pending upload entries are
            // deleted instead.
            if (BatteryInfoDao.INSTANCE.getBatteryInfo(history.getMac()) == null) {
                UploadHistoryDao.INSTANCE.deleteByMac(history.getMac());
                return;
            }

            subscribeRequest(RetrofitClient.getRetrofitMain().create(ApiService.class)
                            .uploadHistory(new BaseBody(
                                    new HistoryBody(history.getMac().replaceAll(":", ""), history.getRecordDate(), 0),
                                    history.getData())),
                    new HttpObserver(null) {
                        @Override
                        public void onFailure(int code, String msg) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            FileLogger.logDebug("BleDataOperation 历史数据上传失败，结束上传 剩余条数:" + historyList.size());
                        }

                        @Override
                        public void onSuccess(HttpResponse httpResponse) {
                            if (httpResponse.isSuccess()) {
                                history.setUploadStatus(true);
                                UploadHistoryDao.INSTANCE.upload(history);

                                historyList.remove(history);

                                FileLogger.logDebug("BleDataOperation 历史数据上传成功，继续上传下一个 剩余条数:" + historyList.size());
                                uploadHistoryRecords(historyList);
                            }
                        }
                    });
        }
    }

    private String decryptData(byte[] cmdData) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Input longer than one 16-byte block is split and each block decrypted on its own, with
        // the hex joined; bytes past the last whole block are ignored. A single block or shorter
        // input goes to AesCipher whole.
        int blockCount = cmdData.length / 16;

        if (blockCount > 1) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < blockCount; i++) {
                byte[] itemArr = new byte[16];
                System.arraycopy(cmdData, i * 16, itemArr, 0, 16);
                String hex = ConvertUtils.bytes2HexString(AesCipher.decrypt(itemArr));
                builder.append(hex);
            }
            return builder.toString();
        } else {
            return ConvertUtils.bytes2HexString(AesCipher.decrypt(cmdData));
        }
    }

    private void parseRealData(String hex) {
        // Short frames are right-padded with '0' to 50 characters so every offset below exists;
        // e.g. a 40-character frame gets ten zeros.
        if (hex.length() < 50) {
            hex = String.format("%-50s", hex).replace(' ', '0');
        }
        RealBean bean = new RealBean();
        bean.setMac(mac);
        bean.setTestTime(System.currentTimeMillis());

        // Fields by hex offset: time, SoC status, SoC, then battery voltage in hundredths; e.g.
        // 04EC gives 12.6.
        bean.setTime(Integer.valueOf(hex.substring(6, 10), 16));
        bean.setSocStatus(Integer.valueOf(hex.substring(10, 12), 16));
        bean.setSoc(Integer.valueOf(hex.substring(12, 14), 16));
        double vol = (Integer.valueOf(hex.substring(14, 18), 16)) / 100f;
        bean.setVol((float) vol);

        // A sign byte of 1 makes the temperature negative; e.g. 01 then 0A gives -10.
        int tempSign = Integer.valueOf(hex.substring(18, 20), 16);
        if (tempSign == 1) {
            int temp = Integer.valueOf(hex.substring(20, 22), 16);
            bean.setAssistTemp(-temp);
        } else {
            int temp = Integer.valueOf(hex.substring(20, 22), 16);
            bean.setAssistTemp(temp);
        }
        bean.setAssistSocStatus(Integer.valueOf(hex.substring(22, 24), 16));

        bean.setAssistSoc(Integer.valueOf(hex.substring(24, 26), 16));
        double assistVol = (Integer.valueOf(hex.substring(26, 30), 16)) / 100f;
        bean.setAssistVol((float) assistVol);
        // Status characters 30 and 31 expand to an eight-bit string, as do characters 42 and 43
        // below.
        bean.setAssistStatus2String(hexToBinary4(hex.substring(30, 31)) + hexToBinary4(hex.substring(31, 32)));

        //未使用的字段，仍按十六进制解析
        hex.substring(32, 34);
        Integer.valueOf(hex.substring(34, 36), 16);
        Integer.valueOf(hex.substring(36, 40), 16);
        Integer.valueOf(hex.substring(40, 42), 16);

        bean.setCode2String(hexToBinary4(hex.substring(42, 43)) + hexToBinary4(hex.substring(43, 44)));

        // A disconnected battery gets SoC status -1, which also blocks the override below.
        if (!bean.isBatteryConnect()) {
            bean.setSocStatus(-1);
        }

        //未使用的字段，仍按十六进制解析
        Integer.valueOf(hex.substring(44, 46), 16);
        hex.substring(46, 48);

        if (bean.socStatus() != -1) {
            // A 01 in characters 48–49 sets SoC status 3 and SoC -1.
            if (hex.substring(48, 50).equalsIgnoreCase("01")) {
                bean.setSocStatus(3);
                bean.setSoc(-1);
            }
        }

        // Only the first frame and frames whose assistFun differs from the previous one are saved,
        // uploaded and copied into the stored battery record; other frames just replace realBean.
        if (realBean == null || realBean.assistFun() != bean.assistFun()) {
            RealDao.INSTANCE.save(bean);
            //上报实时数据
            uploadRealBean(bean);
            BatteryInfo battInfo = BatteryInfoDao.INSTANCE.getBatteryInfo(mac);
            if (battInfo != null) {
                battInfo.setAssistFun(bean.assistFun());
                BatteryInfoDao.INSTANCE.save(battInfo);
            }

            EventBus.getDefault().post(new MsgEvent<RealBean>(mac, Events.MSG_UPDATE_ASSIST, bean));
        }

        // Kept as the comparison base for the next frame and saved by release.
        realBean = bean;

        long moveTime = System.currentTimeMillis();
        long offsetTime = moveTime - lastRealTime;
        // The time of the last post is kept, so a steady stream still posts every 500 ms.
        if (offsetTime > 500) {
            EventBus.getDefault().post(new MsgEvent<RealBean>(mac, Events.MSG_REAL_DATA, bean));

            //电池状态通知
            BatteryAlertNotifier.getInstance().notifyBatteryStatus(mac, bean);
            lastRealTime = moveTime;
        }
        //更新所有Widget
        WidgetViewHelper.updateAllWidgets(ActionType.CHANGE_REAL);
    }

    private String hexToBinary4(String num) {
        // Maps one upper-case hex digit to four bits, most significant first; any other input,
        // including lower-case digits, yields 0000.
        switch (num) {
            case "0":
                return "0000";

            case "1":
                return "0001";

            case "2":
                return "0010";

            case "3":
                return "0011";

            case "4":
                return "0100";

            case "5":
                return "0101";

            case "6":
                return "0110";

            case "7":
                return "0111";

            case "8":
                return "1000";

            case "9":
                return "1001";

            case "A":
                return "1010";

            case "B":
                return "1011";

            case "C":
                return "1100";

            case "D":
                return "1101";

            case "E":
                return "1110";

            case "F":
                return "1111";
        }
        return "0000";
    }

    /**
     * 发送语言: 英文 01, 中文 00
     */
    public void sendLanguage(boolean english) {
        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes("D1550200" + (english ? "01" : "00")));
    }

    public void sendWriteResult(boolean val) {
        // Frame D15502, then 00 for accepted or 11 for rejected, then a language byte: 01 for an
        // English locale and 00 otherwise.
        String result = val ? "00" : "11";
        String language = AppHelper.isEnglishLocale() ? "01" : "00";
        String cmd = "D15502" + result + language;

        DeviceManager.getInstance().sendCommand(mac, ConvertUtils.hexString2Bytes(cmd));
    }
}
