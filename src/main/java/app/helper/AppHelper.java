/*
 * Static helpers shared across the app, grouped by task. They format labels, MAC addresses,
 * durations and temperatures. They map device type codes to a category, and that category to
 * icons, colors and names. They build chart tick arrays and the service and alert notifications.
 * They also set up and log into the Qiyukf Unicorn customer-service SDK, run picture selection
 * with Luban compression, and control Bluetooth and the BLE service. Shared state is kept in
 * SPUtils preferences (last_mac, app_unique, language_code, other_notify_*) and in the static
 * lastClickTime. Call createNotificationChannels on Android O and later before posting anything
 * that uses the .Service.Min, .Service.High or package-named channels.
 */
package app.helper;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.dc.js200.R;
import com.dc.js200.app.MyApp;
import com.dc.js200.ble.BleService;
import com.dc.js200.mvp.model.VoltageType;
import com.dc.js200.mvp.model.YSFUser;
import com.dc.js200.databinding.PrivacyLayoutBinding;
import com.dc.js200.mvp.view.main.activity.MainActivity;
import com.dc.js200.mvp.view.web.WebActivity;
import com.dc.js200.util.glide.GlideEngine;
import com.dc.js200.util.glide.GlideGifImageLoader;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnPermissionDescriptionListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionConfig;
import com.luck.picture.lib.utils.DateUtils;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.widget.MediumBoldTextView;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.OnBotEventListener;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.customization.action.AlbumAction;
import com.qiyukf.unicorn.api.customization.action.CameraAction;
import com.qiyukf.unicorn.api.customization.action.CloseSessionAction;
import com.qiyukf.unicorn.api.customization.action.PickFileAction;
import com.qiyukf.unicorn.api.customization.action.TakeVideoAction;
import com.qiyukf.unicorn.api.customization.action.VideoAlbumAction;
import com.qiyukf.unicorn.api.customization.input.ActionPanelOptions;
import com.qiyukf.unicorn.api.customization.input.InputPanelOptions;
import com.qiyukf.unicorn.api.customization.title_bar.TitleBarConfig;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import app.database.BatteryInfoDao;
import app.ble.DeviceManager;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.permissionx.guolindev.PermissionX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Declared abstract and given only static members, so it cannot be instantiated directly; every
 * helper is called as AppHelper.method().
 */
public abstract class AppHelper {

    // 防抖动（防止重复点击，屏蔽无意义的快速多次点击）
    public static long lastClickTime;

    /**
     * Returns "0s", "1s", … labels, one per whole second. A count of 0 yields the fixed seven
     * labels 0s–6s. Otherwise the label count is currentSeconds / 100 + 2 in integer division; for
     * example, 250 gives 2 + 2 = 4 labels, "0s" to "3s".
     */
    public static String[] createSecondLabels(int currentSeconds) {
        if (currentSeconds == 0) {
            return new String[]{"0s", "1s", "2s", "3s", "4s", "5s", "6s"};
        }
        int interval = currentSeconds / 100 + 2;
        String[] labels = new String[interval];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = i + "s";
        }
        return labels;
    }

    public static String getProductName() {
        return "JS200";
    }

    /**
     * Builds the per-device, per-day log file name from the product name, the MAC without colons,
     * the current date as yyyy-MM-dd and the saved app_unique value. For example,
     * "AA:BB:CC:DD:EE:FF" becomes "JS200_AABBCCDDEEFF_<date>_<unique>.txt". appendLogFile relies
     * on this name, so each calendar day starts a new file. A null mac throws on replace, so
     * callers must pass a non-null value.
     */
    public static String buildLogFileName(String mac) {
        String unique = SPUtils.getInstance().getString("app_unique", "");
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        return getProductName() + "_" + mac.replace(":", "") + "_" + format.format(new Date(System.currentTimeMillis())) + "_" + unique + ".txt";
    }

    /**
     * Reads the MAC stored by saveLastMac. SPUtils.getString without a default returns an empty
     * string when the key is absent, and buildUserInfoJson relies on that when it calls replaceAll
     * on the result.
     */
    public static String getLastMac() {
        return SPUtils.getInstance().getString("last_mac");
    }

    /**
     * Inserts a colon after every second character except the last one. "AABBCCDDEEFF" becomes
     * "AA:BB:CC:DD:EE:FF", and an odd length such as "ABC" becomes "AB:C". Null or empty input is
     * returned as is. So is any string that already contains a colon, with no check of its layout.
     */
    public static String formatMacAddress(String mac) {
        if (TextUtils.isEmpty(mac)) return mac;
        if (mac.contains(":")) return mac;
        char[] chars = mac.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            sb.append(chars[i]);
            if (i % 2 == 1 && i < chars.length - 1) sb.append(":");
        }
        return sb.toString();
    }

    /**
     * Builds the tap action for the service notifications: it opens MainActivity in a new task, or
     * brings its existing task forward. Request code 0 is fixed, so both notification builders
     * share one PendingIntent.
     */
    public static PendingIntent createMainPendingIntent() {
        Context context = MyApp.getInstance();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Android 12 (S) and later reject a PendingIntent that declares no mutability flag, so
        // FLAG_IMMUTABLE is used there. Older versions use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * Picks one of two icon resources per category from mapTypeToCategory: the first when
     * isEnglishLocale is true, the second otherwise. Unknown device types fall into category 0,
     * the default branch.
     */
    public static int getDeviceIconRes(int deviceType) {
        int cur = mapTypeToCategory(deviceType);
        switch (cur) {
            case 1:
                return isEnglishLocale() ? R.mipmap.k0 : R.mipmap.l0;
            case 2:
                return isEnglishLocale() ? R.mipmap.m0 : R.mipmap.n0;
            case 3:
                return isEnglishLocale() ? R.mipmap.o0 : R.mipmap.p0;
            default:
                return isEnglishLocale() ? R.mipmap.i0 : R.mipmap.j0;
        }
    }

    /**
     * Only 0 yields Celsius. Any other value, including negatives, yields Fahrenheit.
     */
    public static String getTemperatureUnit(int unit) {
        // 0：摄氏度 1：华氏度
        return unit == 0 ? "℃" : "℉";
    }

    /**
     * Maps the category from mapTypeToCategory to a drawable resource. Category 0 and unmapped
     * types share the default branch.
     */
    public static int getTypeDrawable(int deviceType) {
        int cur = mapTypeToCategory(deviceType);
        switch (cur) {
            case 1:
                return R.drawable.r;
            case 2:
                return R.drawable.s;
            case 3:
                return R.drawable.t;
            default:
                return R.drawable.q;
        }
    }

    /**
     * Maps the category to a fixed color parsed from a hex literal. The order matches
     * getTypeDrawable and getDeviceIconRes, so the same category always gets the same icon,
     * drawable and color.
     */
    public static int getTypeColor(int deviceType) {
        int cur = mapTypeToCategory(deviceType);
        switch (cur) {
            case 1:
                return Color.parseColor("#93FF14");
            case 2:
                return Color.parseColor("#58ABFF");
            case 3:
                return Color.parseColor("#F5BE1F");
            default:
                return Color.parseColor("#2FDEFE");
        }
    }

    /**
     * Translates a product type code into a model string. Code 1, 0, negatives and any code above
     * 11 all fall through to the initial "JS200".
     */
    public static String getProductModel(int productType) {
        String productModel = "JS200";
        switch (productType) {
            case 2:
                productModel = "JS300";
                break;
            case 3:
                productModel = "JS400";
                break;
            case 4:
                productModel = "JS600";
                break;
            case 5:
                productModel = "JS301";
                break;
            case 6:
                productModel = "JS202";
                break;
            case 7:
                productModel = "JS302";
                break;
            case 8:
                productModel = "JS203";
                break;
            case 9:
                productModel = "JS303";
                break;
            case 10:
                productModel = "JS403";
                break;
            case 11:
                productModel = "JS603";
                break;
            default:
                break;
        }
        return productModel;
    }

    // 根据额定电压决定刻度
    public static int[] getVoltageSteps(float ratedVoltage, VoltageType voltageType) {
        // Returns five gauge steps. Only the top step grows: it rises by the ceiling of the amount
        // the rated voltage exceeds the base. For Volt24, 33.2 V gives ceil(1.2) = 2, so the top
        // is 34. Any other VoltageType, including null, takes the 12 V-style branch: 16.5 V gives
        // ceil(0.5) = 1, so the top is 17. A rated voltage exactly at the base keeps the fixed
        // array.
        if (voltageType == VoltageType.Volt24) {
            if (ratedVoltage <= 32) {
                return new int[]{18, 22, 24, 26, 32};
            } else {
                // ceil取天花板， floor取地板
                int increment = (int) Math.ceil(ratedVoltage - 32);
                return new int[]{18, 22, 24, 26, 32 + increment};
            }
        } else {
            if (ratedVoltage <= 16) {
                return new int[]{9, 11, 12, 13, 16};
            } else {
                int increment = (int) Math.ceil(ratedVoltage - 16);
                return new int[]{9, 11, 12, 13, 16 + increment};
            }
        }
    }

    public static UICustomization createUiCustomization() {
        UICustomization customization = new UICustomization();
        customization.titleBarStyle = 0;
        // 标题栏标题居中
        customization.titleCenter = true;
        customization.hideKeyboardOnEnterConsult = true;

        customization.priorityWebAvatar = true;
        customization.leftAvatar = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + MyApp.getInstance().getPackageName()
                + "/" + R.mipmap.s0;
        customization.rightAvatar = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + MyApp.getInstance().getPackageName()
                + "/" + R.mipmap.e0;
        customization.avatarShape = 0;
        return customization;
    }

    /**
     * 生成自定义事件
     *
     * @param eventType 事件类型
     * @return 自定义事件句柄
     */
    public static UnicornEventBase createUnicornEvent(int eventType) {
        // Serves as the SDK's eventProcessFactory (see buildYsfOptions). Only event type 5 gets a
        // handler, a fresh PermissionRequestEvent. Every other type returns null.
        UnicornEventBase eventBase = null;
        switch (eventType) {
            case 5:
                // 权限申请事件
                eventBase = new PermissionRequestEvent();
                break;
            default:
                break;
        }
        return eventBase;
    }

    /**
     * Handles the SDK's permission-request event. onEvent shows a non-cancelable dialog that lists
     * readable names of the requested permissions. Its confirm button hands the entry back through
     * EventCallback.onProcessEventSuccess. onDenyEvent shows a toast that lists the same names.
     */
    public static class PermissionRequestEvent implements UnicornEventBase {
        /**
         * Holds the dialog from the latest showPermissionDialog call so that onDialogConfirm can
         * dismiss it. Each new call overwrites it.
         */
        public Dialog dialog;
        /**
         * Raw map from Android permission strings to display strings. buildPermissionText looks up
         * entries here and casts the values back to String.
         */
        public final Map permissionNames = new HashMap<>();

        /**
         * Fills the display-name table once per event object. The strings come from the
         * application context, so they follow the app's current resource locale at the time the
         * event is created.
         */
        public PermissionRequestEvent() {
            permissionNames.put("android.permission.RECORD_AUDIO", MyApp.getInstance().getString(R.string.A1));
            permissionNames.put("android.permission.CAMERA", MyApp.getInstance().getString(R.string.B1));
            permissionNames.put("android.permission.READ_EXTERNAL_STORAGE", MyApp.getInstance().getString(R.string.C1));
            permissionNames.put("android.permission.WRITE_EXTERNAL_STORAGE", MyApp.getInstance().getString(R.string.D1));
            permissionNames.put("android.permission.READ_MEDIA_AUDIO", MyApp.getInstance().getString(R.string.E1));
            permissionNames.put("android.permission.READ_MEDIA_IMAGES", MyApp.getInstance().getString(R.string.F1));
            permissionNames.put("android.permission.READ_MEDIA_VIDEO", MyApp.getInstance().getString(R.string.G1));
            permissionNames.put("android.permission.POST_NOTIFICATIONS", MyApp.getInstance().getString(R.string.H1));
        }

        @Override
        public boolean onDenyEvent(Context context, Object eventEntry) {
            RequestPermissionEventEntry entry = (RequestPermissionEventEntry) eventEntry;
            return showDeniedToast(context, entry);
        }

        @Override
        public void onEvent(Object eventEntry, Context context, EventCallback callback) {
            showPermissionDialog((RequestPermissionEventEntry) eventEntry, context, callback);
        }

        /**
         * Falls back to a generic word when none of the requested permissions has a display name.
         * Always returns true.
         */
        public boolean showDeniedToast(Context context, RequestPermissionEventEntry entry) {
            String permissionText = buildPermissionText(entry.getPermissionList());
            ToastUtils.showShort("您没有：" + (TextUtils.isEmpty(permissionText) ? "相关" : permissionText) + "权限");
            return true;
        }

        public void showPermissionDialog(RequestPermissionEventEntry entry, Context context, EventCallback callback) {
            // Scenes type 10 returns before any dialog is built and without calling the callback,
            // so that request gets no response from this handler.
            if (entry.getScenesType() == 10) {
                return;
            }
            String permissionText = buildPermissionText(entry.getPermissionList());
            dialog = new Dialog(context, R.style.c);
            View view = View.inflate(context, R.layout.g0, null);
            // 引导按钮
            view.findViewById(R.id.Y1).setOnClickListener(v -> onDialogConfirm(callback, entry, v));
            ((TextView) view.findViewById(R.id.r2)).setText(permissionText);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The window attributes are read and changed only after show(). The dialog is then
            // fixed at 300 dp wide, wraps its content's height and sits centred.
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = com.blankj.utilcode.util.ConvertUtils.dp2px(300f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }

        /**
         * Dismisses before notifying the callback, so the dialog is already gone when the SDK
         * continues. A null callback only dismisses.
         */
        public final void onDialogConfirm(EventCallback callback, RequestPermissionEventEntry entry, View v) {
            dialog.dismiss();
            if (callback != null)
                callback.onProcessEventSuccess(entry);
        }

        /**
         * Turns permission strings into display names, one per line. A HashSet removes duplicates,
         * so READ_MEDIA_IMAGES listed twice yields one line. HashSet order is unspecified, so
         * lines may not follow the request order. Permissions with no entry in permissionNames are
         * skipped. Null, empty or all-unknown input returns "". The last newline is removed before
         * returning.
         */
        public final String buildPermissionText(List<String> permissionList) {
            if (permissionList == null || permissionList.isEmpty()) {
                return "";
            }
            HashSet<String> permissionNameSet = new HashSet<>();
            for (String s : permissionList) {
                if (!TextUtils.isEmpty((CharSequence) permissionNames.get(s))) {
                    permissionNameSet.add((String) permissionNames.get(s));
                }
            }
            if (permissionNameSet.isEmpty()) {
                return "";
            }
            StringBuilder permissionStringBuilder = new StringBuilder();
            for (String s : permissionNameSet) {
                permissionStringBuilder.append(s);
                permissionStringBuilder.append("\n");
            }
            if (permissionStringBuilder.length() > 0) {
                permissionStringBuilder.deleteCharAt(permissionStringBuilder.length() - 1);
            }
            return permissionStringBuilder.toString();
        }
    }

    /**
     * Assembles every option the Unicorn SDK receives: notification settings, GIF loader, link
     * handlers, UI customization, the event factory, title bar and input panel. loginUnicorn calls
     * this on each login, so every field is rebuilt fresh each time.
     */
    public static YSFOptions buildYsfOptions() {
        YSFOptions options = new YSFOptions();
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        statusBarNotificationConfig.notificationSmallIconId = R.mipmap.f0;
        statusBarNotificationConfig.notificationEntrance = ServiceMessageActivity.class;
        statusBarNotificationConfig.titleOnlyShowAppName = false;
        statusBarNotificationConfig.customTitleWhenTeamNameEmpty = "Super Starter客服系统";
        // Gif 图片加载器
        options.gifImageLoader = new GlideGifImageLoader(MyApp.getInstance());
        options.statusBarNotificationConfig = statusBarNotificationConfig;
        // Passes any bot link to the system as ACTION_VIEW and returns true, reporting the click
        // as handled.
        options.onBotEventListener = new OnBotEventListener() {
            @Override
            public boolean onUrlClick(Context context, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
                context.startActivity(intent);
                return true;
            }
        };
        options.onMessageItemClickListener = new OnMessageItemClickListener() {

            @Override
            public void onURLClicked(Context context, String url) {
                // Only the link text "question", compared without case, is acted on here; every
                // other URL gets no action in this listener. Without a network connection a toast
                // is shown and no page opens.
                if ("question".equalsIgnoreCase(url)) {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort(R.string.i1);
                        return;
                    }
                    // Opens the in-app WebActivity. The page address is the FAQ path joined with
                    // the string resource X0.
                    WebActivity.start(context, context.getString(R.string.U), "https://erp.example/faq/list/YOUR_FAQ_ID/" + MyApp.getInstance().getString(R.string.X0));
                }
            }
        };
        options.uiCustomization = createUiCustomization();
        options.sdkEvents = new SDKEvents();
        // The method reference fits the factory's signature, so each event type is resolved
        // through createUnicornEvent.
        options.sdkEvents.eventProcessFactory = AppHelper::createUnicornEvent;
        options.titleBarConfig = createTitleBarConfig();
        options.inputPanelOptions = buildInputPanelOptions();
        return options;
    }

    // 消息输入框操作选项
    public static InputPanelOptions buildInputPanelOptions() {
        // The action list is built inside the provider lambda, so a new list, with strings read at
        // that moment, is made each time the SDK asks for it. The panel shows six actions in
        // insertion order: album, camera, take video, video album, file and close session.
        InputPanelOptions inputPanelOptions = new InputPanelOptions();
        inputPanelOptions.showActionPanel = true;
        ActionPanelOptions actionPanelOptions = new ActionPanelOptions();
        actionPanelOptions.actionListProvider = () -> {
            List actions = new ArrayList<>();
            // 图片
            actions.add(new AlbumAction(R.mipmap.V, MyApp.getInstance().getString(R.string.K0)));
            // 拍照
            actions.add(new CameraAction(R.mipmap.W, MyApp.getInstance().getString(R.string.L0)));
            actions.add(new TakeVideoAction(R.mipmap.X, MyApp.getInstance().getString(R.string.M0)));
            // 视频
            actions.add(new VideoAlbumAction(R.mipmap.Y, MyApp.getInstance().getString(R.string.N0)));
            // 文件
            actions.add(new PickFileAction(R.mipmap.Z, MyApp.getInstance().getString(R.string.O0)));
            // 结束会话
            actions.add(new CloseSessionAction(R.mipmap.a0, MyApp.getInstance().getString(R.string.P0)));
            return actions;
        };

        inputPanelOptions.actionPanelOptions = actionPanelOptions;
        return inputPanelOptions;
    }

    /**
     * Returns a TitleBarConfig with every field at its default.
     */
    public static TitleBarConfig createTitleBarConfig() {
        return new TitleBarConfig();
    }

    /**
     * 将int转为长度为4的byte数组
     */
    public static byte[] intToBytes(int value) {
        // Writes the value big-endian. At step i the shift is 24 - 8i, and the cast keeps only the
        // low 8 bits. For example, 0x12345678 gives {0x12, 0x34, 0x56, 0x78}, and -1 gives four
        // 0xFF bytes.
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (value >>> (24 - i * 8));
        }
        return b;
    }

    public static boolean isContentUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("content://");
    }

    public static boolean isEnglishLocale() {
        // Resolves the saved language code through LocaleUtils, defaulting to "sys". The method
        // returns true for every language other than Chinese, so a German locale also counts as
        // English here.
        String code = SPUtils.getInstance().getString("language_code", "sys");
        Locale locale = LocaleUtils.localeForCode(code);
        return !locale.getLanguage().equals(new Locale("zh").getLanguage());
    }

    /**
     * Debounce shared by every caller through the static lastClickTime. A call within 500 ms of
     * the previous call, inclusive, is rapid. The timestamp updates on every call, rapid or not,
     * so taps every 400 ms stay rapid for as long as they continue. The first call after start
     * compares against 0 and is never rapid.
     */
    public static boolean isRapidClick() {
        boolean rapid = false;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime <= 500) {
            rapid = true;
        }
        lastClickTime = currentTimeMillis;
        return rapid;
    }

    public static boolean isLocationEnabled(Context context) {
        // Either provider being on counts as enabled. A missing LocationManager or any exception
        // reports false.
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) return false;
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gpsEnabled || networkEnabled;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * A device with no Bluetooth adapter reports false.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 检查服务是否运行
     *
     * @param serviceClassName 服务类名
     * @return boolean 运行True, 未运行False
     */
    public static boolean isServiceRunning(String serviceClassName) {
        // getRunningServices has returned only the caller's own services since Android O, which is
        // enough here because only this app's BleService is looked up. The name must be the fully
        // qualified class name, as from Class.getName(), because it is compared against
        // ComponentName.getClassName().
        ActivityManager manager = (ActivityManager) MyApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null || services.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutates the caller's list. List.remove(Object) removes only the first null, so a list
     * holding two nulls keeps one. The preview opens at index only if items remain, with close on
     * tap and on drag and the download button hidden.
     */
    public static void showPhotoPicker(Activity activity, int index, List selectList) {
        if (selectList != null && !selectList.isEmpty()) {
            selectList.remove(null);
        }
        if (selectList != null && !selectList.isEmpty()) {
            cc.shinichi.library.ImagePreview.getInstance().with(activity).setIndex(index).setImageList(selectList).setEnableClickClose(true).setEnableDragClose(true).setShowDownButton(false).setEnableUpDragClose(true).start();
        }
    }

    public static void openGalleryForResult(Activity activity, int maxSelectNum,
                                            List selectDataList,
                                            OnResultCallbackListener resultCallbackListener) {
        // Opens an image-only picker. The UI language follows isEnglishLocale. A maxSelectNum of 1
        // switches to single selection, with isDirectReturnSingle returning the pick at once.
        // Previously chosen items from selectDataList come pre-selected, and results are delivered
        // to resultCallbackListener.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.create())
                .setCompressEngine(new PictureCompressEngine())
                .setLanguage(isEnglishLocale() ? 2 : 0)
                .isPageStrategy(false)
                .isPreviewZoomEffect(true)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isDisplayCamera(true)
                .isMaxSelectEnabledMask(true)
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(1)
                .setImageSpanCount(4)
                .isCameraRotateImage(true)
                .isEmptyResultReturn(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .setSelectionMode(maxSelectNum == 1 ? 1 : 2)
                .setRecyclerAnimationMode(-1)
                .isDirectReturnSingle(true)
                .isGif(false)
                .isOpenClickSound(false)
                .setSelectedData(selectDataList)
                .setPermissionDescriptionListener(new PicturePermissionDescriber())
                .forResult(resultCallbackListener);
    }

    /**
     * Compression engine for the picker, backed by Luban. Each source URI is reported through call
     * with the compressed file's path. On a Luban error it is reported with null.
     */
    public static class PictureCompressEngine implements CompressFileEngine {
        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            top.zibin.luban.Luban.with(context).load(source)
                    .ignoreBy(100)
                    .setRenameListener(new top.zibin.luban.OnRenameListener() {
                        @Override
                        public String rename(String source) {
                            // Keeps the source extension, including its dot, and uses ".jpg" when
                            // there is none. "photo.png" becomes CMP_<timestamp>.png.
                            int indexOf = source.lastIndexOf(".");
                            String postfix = indexOf != -1 ? source.substring(indexOf) : ".jpg";
                            return DateUtils.getCreateFileName("CMP_") + postfix;
                        }
                    }).filter(new top.zibin.luban.CompressionPredicate() {
                        @Override
                        public boolean apply(String input) {
                            // Because && binds tighter than ||, this passes a non-http image URL,
                            // or any input that is not a GIF URL.
                            return PictureMimeType.isUrlHasImage(input)
                                    && !PictureMimeType.isHasHttp(input)
                                    || !PictureMimeType.isUrlHasGif(input);
                        }
                    })
                    .setCompressListener(new top.zibin.luban.OnNewCompressListener() {
                        @Override
                        public void onError(String source, Throwable e) {
                            if (call != null) {
                                call.onCallback(source, null);
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String source, File compressFile) {
                            // Reports the original source string with the absolute path of the
                            // compressed file, so the picker can pair the two.
                            if (call != null) {
                                call.onCallback(source, compressFile.getAbsolutePath());
                            }
                        }
                    }).launch();
        }
    }

    /**
     * Shows an explanation banner over the picker fragment while it asks for a permission, and
     * removes it on dismiss. The banner is found again through its view tag.
     */
    public static class PicturePermissionDescriber implements OnPermissionDescriptionListener {

        @Override
        public void onPermissionDescription(Fragment fragment, String[] permissionArray) {
            View view = fragment.requireView();
            // Uses a pattern-matching instanceof, which needs Java 16 or later. If the root view
            // is not a ViewGroup, no banner is shown.
            if (view instanceof ViewGroup viewGroup) {
                showPermissionExplain(false, viewGroup, permissionArray);
            }
        }

        @Override
        public void onDismiss(Fragment fragment) {
            // Casts the root view without the instanceof check that onPermissionDescription uses,
            // so the root view must be a ViewGroup here.
            hideExplainView((ViewGroup) fragment.requireView());
        }
    }

    /**
     * Delegates to removeExplainView.
     */
    public static void hideExplainView(ViewGroup group) {
        AppHelper.removeExplainView(group);
    }

    /**
     * Delegates to showPermissionExplainView with the same arguments.
     */
    public static void showPermissionExplain(boolean styleFlag, ViewGroup viewGroup,
                                             String[] permissionArray) {
        AppHelper.showPermissionExplainView(styleFlag, viewGroup, permissionArray);
    }

    /**
     * Appends one line, a month-day hour:minute:second timestamp plus content, to the device's log
     * file for today inside MyApp.logPath. An empty mac does nothing. If the file cannot be
     * created, for example because the directory does not exist, the call returns silently. Write
     * errors are swallowed too, so logging never throws to the caller.
     */
    public static void appendLogFile(String mac, String content) {
        if (TextUtils.isEmpty(mac)) return;
        String nameFile = buildLogFileName(mac);
        File currFile = new File(MyApp.logPath, nameFile);
        if (!currFile.exists()) {
            try {
                if (!currFile.createNewFile()) {
                    return;
                }
            } catch (IOException e) {
                return;
            }
        }
        // The stream is released even when the write fails.
        try (FileOutputStream pw = new FileOutputStream(currFile, true)) {
            String timePre = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINESE).format(new Date(System.currentTimeMillis())) + ": ";
            pw.write((timePre + content + "\n").getBytes());
        } catch (IOException e) {
        }
    }

    /**
     * Adds a tagged banner with explanation text chosen by the first requested permission: camera,
     * microphone (two text pairs, picked by commentStyle) or a general pair. permissions must hold
     * at least one element. The value string must be at least key.length() characters long,
     * because the larger dark span covers value's first key.length() characters.
     */
    public static void showPermissionExplainView(boolean commentStyle, ViewGroup group, String[] permissions) {
        int padding = DensityUtil.dip2px(group.getContext(), 10);
        int paddingVertical = DensityUtil.dip2px(group.getContext(), 15);
        MediumBoldTextView textView = new MediumBoldTextView(group.getContext());
        textView.setTag("TAG_EXPLAIN_VIEW");
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setPadding(padding, paddingVertical, padding, paddingVertical);
        String key;
        String value;
        // Only permissions[0] is checked, so a request for camera plus storage shows the camera
        // text.
        if (TextUtils.equals(permissions[0], PermissionConfig.CAMERA[0])) {
            key = MyApp.getInstance().getString(R.string.O);
            value = MyApp.getInstance().getString(R.string.M);
        } else if (TextUtils.equals(permissions[0], Manifest.permission.RECORD_AUDIO)) {
            if (commentStyle) {
                key = MyApp.getInstance().getString(R.string.h1);
                value = MyApp.getInstance().getString(R.string.g1);
            } else {
                key = MyApp.getInstance().getString(R.string.x);
                value = MyApp.getInstance().getString(R.string.w);
            }
        } else {
            key = MyApp.getInstance().getString(R.string.h2);
            value = MyApp.getInstance().getString(R.string.g2);
        }
        int length = key.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value);
        // The span uses the key's length but is applied to the value text. This styles value's
        // leading characters, which the code expects to repeat the key as a heading.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(group.getContext(), 16)), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xff333333), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        textView.setBackground(ContextCompat.getDrawable(group.getContext(), R.drawable.n));
        // commentStyle true builds RelativeLayout parameters placed below the status bar. False
        // builds ConstraintLayout parameters anchored below the picker library's title_bar. The
        // group passed in should be the matching layout type.
        if (commentStyle) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.getStatusBarHeight(group.getContext());
            params.leftMargin = padding;
            params.rightMargin = padding;
            group.addView(textView, params);
        } else {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.topToBottom = com.luck.picture.lib.R.id.title_bar;
            // 0 is ConstraintLayout's PARENT_ID, so the banner's left edge is tied to the parent.
            params.leftToLeft = 0;
            params.leftMargin = padding;
            params.rightMargin = padding;
            group.addView(textView, params);
        }
    }

    /**
     * Removes the first view found with the banner tag. Repeated show calls add several banners,
     * so each needs its own remove.
     */
    public static void removeExplainView(ViewGroup group) {
        View viewTag = group.findViewWithTag("TAG_EXPLAIN_VIEW");
        group.removeView(viewTag);
    }

    /**
     * Same banner as showPermissionExplainView, but the caller supplies key and value. It uses
     * FrameLayout parameters with a 10 dp margin on top, left and right. The same length rule
     * holds: value must be at least as long as key.
     */
    public static void showExplainText(ViewGroup group, String key, String value) {
        int padding = DensityUtil.dip2px(group.getContext(), 10);
        int paddingVertical = DensityUtil.dip2px(group.getContext(), 15);
        MediumBoldTextView textView = new MediumBoldTextView(group.getContext());
        textView.setTag("TAG_EXPLAIN_VIEW");
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setPadding(padding, paddingVertical, padding, paddingVertical);
        int length = key.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(group.getContext(), 16)), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xff333333), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        textView.setBackground(ContextCompat.getDrawable(group.getContext(), R.drawable.n));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        params.leftMargin = padding;
        params.rightMargin = padding;
        group.addView(textView, params);
    }

    /**
     * Same lookup and removal by tag as removeExplainView.
     */
    public static void clearExplainView(ViewGroup group) {
        View viewTag = group.findViewWithTag("TAG_EXPLAIN_VIEW");
        group.removeView(viewTag);
    }

    public static boolean disableBluetooth() {
        // On Android 12 (S) and later, adapter calls require BLUETOOTH_CONNECT. Without it the
        // method returns false without trying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // Returns the adapter's own result. A device with no adapter returns false.
            return bluetoothAdapter.disable();
        } else {
            return false;
        }
    }

    /**
     * Builds, but does not post, the low-priority service notification; the caller posts it. With
     * Bluetooth off it shows text H. With no connected device it shows F. With connected devices
     * it shows title E and text V followed by each device's nickname, comma-separated. Two devices
     * named "A" and "B" give V + "A,B".
     */
    public static Notification createServiceNotification() {
        Context context = MyApp.getInstance();
        Notification.Builder builder = new Notification.Builder(context);
        boolean openBluetooth = isBluetoothEnabled();
        String title = null;
        String content;
        if (!openBluetooth) {
            content = context.getString(R.string.H);
        } else {
            if (DeviceManager.getInstance().getConnectedCount() == 0) {
                content = context.getString(R.string.F);
            } else if (DeviceManager.getInstance().getConnectedCount() > 0) {
                StringBuilder macsString = new StringBuilder();
                title = context.getString(R.string.E);
                macsString.append(context.getString(R.string.V));
                List<String> designatedArrayList = DeviceManager.getInstance().getConnectedMacs();
                for (String curMac : designatedArrayList) {
                    macsString.append(BatteryInfoDao.INSTANCE.getNickName(curMac)).append(",");
                }
                // Drops the trailing comma added after the last nickname.
                content = macsString.substring(0, macsString.length() - 1);
                builder.setShowWhen(true);
            } else {
                content = context.getString(R.string.Q1);
            }
        }
        builder.setContentIntent(createMainPendingIntent()).setPriority(Notification.PRIORITY_MIN)
                .setStyle(new Notification.BigTextStyle().bigText(content).setBigContentTitle(title))
                .setSmallIcon(R.mipmap.b0).setColor(context.getResources().getColor(R.color.c));
        // Channel IDs are required from Android O. This one must match the Min channel made in
        // createNotificationChannels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(context.getPackageName() + ".Service.Min");
        }
        return builder.build();
    }

    public static void shareFiles(Context context, List<File> fileList) {
        // Null or empty input shows a toast with a literal message and starts nothing.
        if (fileList == null || fileList.size() == 0) {
            Toaster.showShort("fileList == null || fileList.size() == 0");
            return;
        }
        ArrayList<Uri> uriList = new ArrayList<>();
        // Files that do not exist are skipped silently. The no-files toast appears only when none
        // of them exist.
        for (File file : fileList) {
            if (file.exists()) {
                Uri uri = UriUtils.file2Uri(file);
                uriList.add(uri);
            }
        }
        if (uriList.size() == 0) {
            Toaster.showShort("分享文件不存在");
            return;
        }
        Intent intent = null;
        // One file is sent with ACTION_SEND and a single EXTRA_STREAM. Two or more use
        // ACTION_SEND_MULTIPLE with a list.
        if (uriList.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }
        intent.setType("text/plain");
        // setFlags replaces every flag, so the read-grant flag must be added after it. NEW_TASK
        // lets a non-Activity context start the chooser.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.V1)));
    }

    /**
     * Does nothing on Android 12 and later without BLUETOOTH_CONNECT. From Android 13 (TIRAMISU)
     * it asks the user through the system enable dialog, with request code 1 delivered to the
     * activity's result. Older versions turn the adapter on directly.
     */
    public static void enableBluetooth(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ActivityUtils.startActivityForResult(activity, enableBtIntent, 0x01);
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                bluetoothAdapter.enable();
            }
        }
    }

    /**
     * Saves the MAC first, then reloads DeviceManager's MAC list from BatteryInfoDao, so the
     * manager sees the DAO's current list right after the choice.
     */
    public static void saveLastMac(String mac) {
        SPUtils.getInstance().put("last_mac", mac);
        DeviceManager.getInstance().updateMacs(BatteryInfoDao.INSTANCE.getMacs());
    }

    /**
     * First start: asks for consent to the privacy terms ("first_tip_privacy"); agreeing sets the
     * flag and runs the start-up work it gates. Not agreeing only closes the dialog (asked again on
     * the next start).
     */
    public static void showPrivacyTips(Activity activity) {
        // This method only reads first_tip_privacy. Accepting hands off to
        // MyApp.onPrivacyAccepted, and the flag is not written in this method.
        if (SPUtils.getInstance().getBoolean("first_tip_privacy")) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.TipsDialog);
        PrivacyLayoutBinding binding = PrivacyLayoutBinding.inflate(activity.getLayoutInflater());
        // The title view only closes the dialog. The subtitle view closes it and runs the accept
        // path.
        binding.titleText.setOnClickListener(v -> dialog.dismiss());
        binding.subtitleText.setOnClickListener(v -> {
            dialog.dismiss();
            MyApp.getInstance().onPrivacyAccepted();
        });
        // Back cannot close the dialog, so the user must tap one of the two views.
        dialog.setCancelable(false);
        dialog.setContentView(binding.getRoot());
        dialog.show();
    }

    /**
     * Refreshes the posted service notification without asking for an alert.
     * showServiceNotification still alerts whenever a device is connected.
     */
    public static void updateServiceNotification() {
        showServiceNotification(false);
    }

    /**
     * Posts the service notification under fixed ID 601, so each call replaces the previous one.
     * The text follows the same cases as createServiceNotification. Having any connected device
     * forces alert to true. An alert adds sound, public lock-screen visibility and a large icon,
     * and uses the High channel only when MyApp.isHighPriorityEnabled() is true.
     */
    public static void showServiceNotification(boolean alert) {
        Context context = MyApp.getInstance();
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(createMainPendingIntent()).setSmallIcon(R.mipmap.f0).setCategory(Notification.CATEGORY_SERVICE)
                .setColor(context.getResources().getColor(R.color.c));
        boolean openBluetooth = isBluetoothEnabled();
        boolean useHighChannel = false;
        String title = null;
        String content;
        if (!openBluetooth) {
            content = context.getString(R.string.H);
        } else if (DeviceManager.getInstance().getConnectedCount() == 0) {
            content = context.getString(R.string.F);
        } else if (DeviceManager.getInstance().getConnectedCount() > 0) {
            StringBuilder macsString = new StringBuilder();
            title = context.getString(R.string.E);
            macsString.append(context.getString(R.string.V));
            List<String> designatedArrayList = DeviceManager.getInstance().getConnectedMacs();
            for (String curMac : designatedArrayList) {
                macsString.append(BatteryInfoDao.INSTANCE.getNickName(curMac)).append(",");
            }
            content = macsString.substring(0, macsString.length() - 1);
            builder.setShowWhen(true);
            // 有设备连接时始终提醒
            alert = true;
        } else {
            content = context.getString(R.string.Q1);
        }
        builder.setStyle(new Notification.BigTextStyle().bigText(content).setBigContentTitle(title));
        // Priority only matters before Android O. From O on, the chosen channel's importance
        // decides how the notification is shown.
        builder.setPriority(alert ? Notification.PRIORITY_HIGH : Notification.PRIORITY_MIN);
        if (alert) {
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.G));
        }
        if (alert && MyApp.getInstance().isHighPriorityEnabled()) {
            useHighChannel = true;
        }
        // The IDs here must match the channels made in createNotificationChannels. When the High
        // channel is not enabled, an alert is posted on the Min channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (useHighChannel) {
                builder.setChannelId(context.getPackageName() + ".Service.High");
            } else {
                builder.setChannelId(context.getPackageName() + ".Service.Min");
            }
        }
        NotificationHelper.create().getNotificationManager().notify(601, builder.build());
    }

    /**
     * Left-pads a single-character number with "0": 5 gives "05", 12 stays "12" and 100 stays
     * "100". The check is on string length, so -5 (two characters) stays "-5".
     */
    public static String padTwoDigits(int value) {
        String text = String.valueOf(value);
        return text.length() == 1 ? "0" + value : String.valueOf(value);
    }

    /**
     * Opens the system details page for this app's package. NEW_TASK allows starting it from any
     * context.
     */
    public static void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", AppUtils.getAppPackageName(), null);
        intent.setData(uri);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Picks a signal icon by descending thresholds, taking the first match. 75 falls to the >= 62
     * band, and 61 to the >= 60 band. Values of 100 or more share the top icon, and 0 or below
     * share the last one.
     */
    public static int getSignalIcon(int signal) {
        if (signal >= 100) {
            return R.mipmap.e;
        } else if (signal >= 90) {
            return R.mipmap.m;
        } else if (signal >= 80) {
            return R.mipmap.l;
        } else if (signal >= 62) {
            return R.mipmap.k;
        } else if (signal >= 60) {
            return R.mipmap.j;
        } else if (signal >= 50) {
            return R.mipmap.i;
        } else if (signal >= 40) {
            return R.mipmap.h;
        } else if (signal >= 30) {
            return R.mipmap.g;
        } else if (signal >= 20) {
            return R.mipmap.f;
        } else if (signal >= 10) {
            return R.mipmap.d;
        } else if (signal > 0) {
            return R.mipmap.b;
        } else {
            return R.mipmap.c;
        }
    }

    /**
     * Same level mapping as getBatteryIconByCharging, with charging off.
     */
    public static int getBatteryIconLevel(int batteryLevel) {
        return getBatteryIconByCharging(batteryLevel, false);
    }

    /**
     * Charging overrides the level and always returns the charging drawable. Otherwise the level
     * maps in 10-point bands: 55 gives the >= 50 icon, 5 the > 0 icon, and 0 or below the last
     * icon.
     */
    public static int getBatteryIconByCharging(int batteryLevel, boolean isCharging) {
        if (isCharging) {
            return R.drawable.c;
        } else if (batteryLevel >= 100) {
            return R.mipmap.r;
        } else if (batteryLevel >= 90) {
            return R.mipmap.z;
        } else if (batteryLevel >= 80) {
            return R.mipmap.y;
        } else if (batteryLevel >= 70) {
            return R.mipmap.x;
        } else if (batteryLevel >= 60) {
            return R.mipmap.w;
        } else if (batteryLevel >= 50) {
            return R.mipmap.v;
        } else if (batteryLevel >= 40) {
            return R.mipmap.u;
        } else if (batteryLevel >= 30) {
            return R.mipmap.t;
        } else if (batteryLevel >= 20) {
            return R.mipmap.s;
        } else if (batteryLevel >= 10) {
            return R.mipmap.q;
        } else if (batteryLevel > 0) {
            return R.mipmap.o;
        } else {
            return R.mipmap.p;
        }
    }

    /**
     * Indexes string array c by category, so that array must hold at least four entries
     * (categories 0–3).
     */
    public static String getTypeName(int deviceType) {
        int cur = mapTypeToCategory(deviceType);
        return MyApp.getInstance().getResources().getStringArray(R.array.c)[cur];
    }

    /**
     * Indexes string array d by category, so it needs at least four entries.
     */
    public static String getTypeDescription(int deviceType) {
        int cur = mapTypeToCategory(deviceType);
        return MyApp.getInstance().getResources().getStringArray(R.array.d)[cur];
    }

    /**
     * Returns seven power ticks. Above 600 the top tick rounds the excess up to the next multiple
     * of 100: 650 gives ceil(0.5) = 1, so 700, and 1234 gives ceil(6.34) = 7, so 1300.
     */
    public static int[] getPowerTicks(float maxPower) {
        if (maxPower <= 600) {
            return new int[]{0, 100, 200, 300, 400, 500, 600};
        }
        // ceil取天花板， floor取地板
        int ceil = 600 + (int) Math.ceil((maxPower - 600f) / 100f) * 100;
        return new int[]{0, 100, 200, 300, 400, 500, ceil};
    }

    /**
     * Returns seven voltage ticks. The top tick is the base plus the ceiling of the excess. For
     * Volt24, 36.4 V gives 36 + 1 = 37. Other types use the 18 V base: 19.2 V gives 18 + 2 = 20.
     */
    public static int[] getVoltageTicks(float ratedVoltage, VoltageType voltageType) {
        if (voltageType == VoltageType.Volt24) {
            if (ratedVoltage <= 36) {
                return new int[]{0, 6, 12, 18, 24, 30, 36};
            } else {
                // ceil取天花板， floor取地板
                int ceil = 36 + (int) Math.ceil(ratedVoltage - 36);
                return new int[]{0, 6, 12, 18, 24, 30, ceil};
            }
        } else {
            if (ratedVoltage <= 18) {
                return new int[]{0, 3, 6, 9, 12, 15, 18};
            } else {
                int ceil = 18 + (int) Math.ceil(ratedVoltage - 18);
                return new int[]{0, 3, 6, 9, 12, 15, ceil};
            }
        }
    }

    /**
     * Groups device type codes into four categories. 2, 5, 7 and 9 are category 1; 3 and 10 are
     * category 2; 4 and 11 are category 3. Everything else, including 1, 6 and 8, is category 0.
     * The category is used as an array index by getTypeName and getTypeDescription.
     */
    public static int mapTypeToCategory(int deviceType) {
        switch (deviceType) {
            case 3:
            case 10:
                return 2;
            case 4:
            case 11:
                return 3;
            case 2:
            case 5:
            case 7:
            case 9:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Starts with prefix J0, then gives seconds alone under a minute, minutes and seconds under an
     * hour, and hours, minutes and seconds otherwise. For 3725 s: minutes = 62, hour = 1, minute =
     * 2, second = 5, giving "01 B0 02 C0 05 D0" with the resource texts. Hours are not wrapped, so
     * 90000 s shows 25 hours. A negative input takes the first branch and prints "-5" style
     * seconds.
     */
    public static String formatDuration(Context context, int timeSeconds) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.J0));
        if (timeSeconds < 60) {
            int second = timeSeconds % 60;
            builder.append(padTwoDigits(second)).append(" ").append(MyApp.getInstance().getString(R.string.D0));
        } else if (timeSeconds < 3600) {
            int minutes = (timeSeconds / 60);
            int minute = minutes % 60;
            int second = timeSeconds % 60;
            builder.append(padTwoDigits(minute))
                    .append(" ")
                    .append(MyApp.getInstance().getString(R.string.C0))
                    .append(padTwoDigits(second))
                    .append(" ")
                    .append(MyApp.getInstance().getString(R.string.D0));
        } else {
            int minutes = timeSeconds / 60;
            int hour = minutes / 60;
            int minute = minutes % 60;
            int second = timeSeconds % 60;
            builder.append(padTwoDigits(hour))
                    .append(" ")
                    .append(MyApp.getInstance().getString(R.string.B0))
                    .append(padTwoDigits(minute))
                    .append(" ")
                    .append(MyApp.getInstance().getString(R.string.C0))
                    .append(padTwoDigits(second))
                    .append(" ")
                    .append(MyApp.getInstance().getString(R.string.D0));
        }
        return builder.toString();
    }

    public static void notifyDeviceAlert(String parameterValue) {
        // The other_notify_switch preference defaults to on. When it is off nothing is posted and
        // the saved timestamp is left alone.
        boolean bTips = SPUtils.getInstance().getBoolean("other_notify_switch", true);
        if (!bTips) {
            return;
        }
        // 通知间隔时间
        Context context = MyApp.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        long lastNoticeTime = SPUtils.getInstance().getLong("other_notify_time", 0L);
        int selectedPosition = SPUtils.getInstance().getInt("other_notify_frequency", 2);
        String[] hoursValue = context.getResources().getStringArray(R.array.a);
        // The saved frequency index, default 2, selects an entry from array a. The entry is parsed
        // as a number of hours and converted to milliseconds: an entry of "4" gives 14,400,000 ms.
        // A non-numeric entry throws NumberFormatException, and an index past the end throws.
        long interval = Long.parseLong(hoursValue[selectedPosition]) * 3600000L;
        // other_notify_time is shared with notifyDeviceWarning, so an alert of either kind holds
        // back both until the interval passes. The timestamp is saved before the notification is
        // shown.
        if (currentTimeMillis - lastNoticeTime > interval) {
            SPUtils.getInstance().put("other_notify_time", currentTimeMillis);
            NotificationHelper.create().show(context.getString(R.string.H0), context.getString(R.string.E0, parameterValue), 101);
        }
    }

    /**
     * Not rate-limited, unlike the other two notifiers. Only the switch is checked, and ID 103
     * keeps it separate from alert ID 101 and warning ID 102.
     */
    public static void notifyNetworkIssue() {
        boolean bTips = SPUtils.getInstance().getBoolean("other_notify_switch", true);
        if (!bTips) {
            return;
        }
        Context context = MyApp.getInstance();
        NotificationHelper.create().show(context.getString(R.string.H0), context.getString(R.string.F0), 103);
    }

    /**
     * Same switch, interval and shared timestamp as notifyDeviceAlert. It differs only in message
     * format G0 and notification ID 102, so it does not replace an alert.
     */
    public static void notifyDeviceWarning(String message) {
        boolean bTips = SPUtils.getInstance().getBoolean("other_notify_switch", true);
        if (!bTips) {
            return;
        }
        // 通知间隔时间
        Context context = MyApp.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        long lastNoticeTime = SPUtils.getInstance().getLong("other_notify_time", 0L);
        int selectedPosition = SPUtils.getInstance().getInt("other_notify_frequency", 2);
        String[] hoursValue = context.getResources().getStringArray(R.array.a);
        long interval = Long.parseLong(hoursValue[selectedPosition]) * 3600000L;
        if (currentTimeMillis - lastNoticeTime > interval) {
            SPUtils.getInstance().put("other_notify_time", currentTimeMillis);
            NotificationHelper.create().show(context.getString(R.string.H0), context.getString(R.string.G0, message), 102);
        }
    }

    /**
     * Sets the alpha of the whole activity window: 1 is opaque and 0 fully transparent. A null
     * activity does nothing.
     */
    public static void setWindowAlpha(Activity context, float alpha) {
        if (context == null) return;
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * Uses F = C × 9/5 + 32, so 25 °C gives 77 °F and -40 gives -40.
     */
    public static float celsiusToFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    /**
     * The input is always Celsius. Unit 0 prints it as is, and any other unit converts it first.
     * Locale.ENGLISH keeps "." as the decimal separator whatever the device locale is, so 20 °C
     * prints "20.0" and, in Fahrenheit, "68.0".
     */
    public static String formatTemperature(float temperature, int unitType) {
        if (unitType == 0) { // 摄氏度
            return String.format(Locale.ENGLISH, "%.1f", temperature);
        } else { // 华氏度
            float fahrenheit = celsiusToFahrenheit(temperature);
            return String.format(Locale.ENGLISH, "%.1f", fahrenheit);
        }
    }

    public static void createNotificationChannels() {
        // Does nothing before Android O, which has no channels. Creating an existing channel again
        // does not change its importance, so later code edits here do not reach installs where the
        // channel already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 配置通知渠道的属性
            Context context = MyApp.getInstance();
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // 创建 Service 组
            NotificationChannelGroup groupService = new NotificationChannelGroup(context.getPackageName() + ".Service", context.getString(R.string.K));
            notificationManager.createNotificationChannelGroup(groupService);
            // 创建 Min Channel
            NotificationChannel channelService = new NotificationChannel(context.getPackageName() + ".Service.Min", "Min", NotificationManager.IMPORTANCE_MIN);
            channelService.setShowBadge(false);
            channelService.setBypassDnd(true);
            channelService.setGroup(context.getPackageName() + ".Service");
            notificationManager.createNotificationChannel(channelService);
            // 创建 High Channel
            NotificationChannel channelHigh = new NotificationChannel(context.getPackageName() + ".Service.High", "High", NotificationManager.IMPORTANCE_HIGH);
            channelHigh.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channelHigh.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channelHigh.setShowBadge(false);
            channelHigh.setBypassDnd(true);
            channelHigh.setGroup(context.getPackageName() + ".Service");
            notificationManager.createNotificationChannel(channelHigh);
            // 创建默认业务的通道
            NotificationChannel channel = new NotificationChannel(context.getPackageName(),
                    "Notifications",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.setBypassDnd(true);
            channel.enableVibration(true);
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Same as startBleService, but any exception is caught, printed and written to the file log
     * instead of reaching the caller. This covers cases such as a start refused by the system.
     */
    public static void startBleServiceSafely(Context context) {
        try {
            String serviceName = BleService.class.getName();
            boolean running = isServiceRunning(serviceName);
            if (!running) {
                Intent service = new Intent(context, BleService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O a started service must become a foreground service soon after
                    // start, so BleService is started through startForegroundService.
                    context.startForegroundService(service);
                } else {
                    context.startService(service);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            FileLogger.logDebug("Region startBleService Exception:" + exception.getMessage());
        }
    }

    /**
     * Blocking download of url into target. It must run off the main thread, because network I/O
     * on the main thread throws there. target is deleted and recreated empty first, so a failed
     * download leaves an empty file. Only HTTP 200 copies the body and returns target; any other
     * code, or an IOException, returns null.
     */
    public static File downloadFile(String url, File target) {
        com.blankj.utilcode.util.FileUtils.createFileByDeleteOldFile(target);
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(5000);
            // A 10 s limit applies to connecting and a 5 s limit to each read that stalls, not to
            // the whole download.
            connection.setConnectTimeout(10000);
            connection.connect();
            if (connection.getResponseCode() == 200) {
                // The content length is only logged. It is not compared with the bytes written.
                long contentLength = connection.getContentLength();
                Log.e("tag", "target.length=" + target.length());
                Log.e("tag", "contentLength=" + contentLength);
                byte[] buffer = new byte[8192];
                inputStream = connection.getInputStream();
                outputStream = new FileOutputStream(target);
                int read;
                // Copies in 8 KB chunks until read returns -1 at end of stream, flushing after
                // each chunk.
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                    outputStream.flush();
                }
                Log.e("tag", "文件下载成功！");
                return target;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("tag", "downloadFile: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("TAG", "文件下载失败！");
        return null;
    }

    /**
     * Starts BleService only if isServiceRunning reports it is not running, so repeated calls do
     * not restart it. Exceptions reach the caller; use startBleServiceSafely to absorb them.
     */
    public static void startBleService(Context context) {
        String serviceName = BleService.class.getName();
        boolean running = isServiceRunning(serviceName);
        if (!running) {
            Intent service = new Intent(context, BleService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        }
    }

    /**
     * A null or missing file shows a toast and starts nothing. Otherwise the single file is shared
     * as application/vnd.ms-excel through a chooser.
     */
    public static void shareExcelFile(Context context, File excelFile) {
        if (excelFile == null || !excelFile.exists()) {
            Toaster.showShort(context.getString(R.string.Y1));
            return;
        }
        Uri fileUri = UriUtils.file2Uri(excelFile);
        // 创建分享 Intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType("application/vnd.ms-excel");
        // setFlags comes before addFlags so that the read-grant flag is not cleared.
        shareIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.r0)));
    }

    /**
     * Null content becomes an empty text/plain body, so callers never need a null check.
     */
    public static RequestBody createTextBody(String content) {
        String text = content == null ? "" : content;
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * Order matters. The SDK language is set from the saved language code, then options are
     * rebuilt and applied, then user info is sent, and callback reports the result of that last
     * step. userId is the saved app_unique value, empty if none is stored.
     */
    public static void loginUnicorn(Context context, RequestCallback callback) {
        SPUtils kv = SPUtils.getInstance();
        String localCode = kv.getString("language_code", "sys");
        Locale locale = LocaleUtils.localeForCode(localCode);
        Unicorn.setLocalLanguage(locale.getLanguage(), locale.getCountry());
        YSFOptions ysfOptions = buildYsfOptions();
        Unicorn.updateOptions(ysfOptions);
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = SPUtils.getInstance().getString("app_unique", "");
        userInfo.data = buildUserInfoJson(context);
        Unicorn.setUserInfo(userInfo, callback);
    }

    /**
     * Builds the customer-service user profile as a JSON array of YSFUser entries, with fixed
     * entries plus device and phone status. Sections are joined with newlines and trimmed. The
     * GATT-connected list is filled only on Android 12 and later with BLUETOOTH_CONNECT granted;
     * otherwise that entry is an empty string.
     */
    public static String buildUserInfoJson(Context context) {
        String lastMac = getLastMac();
        StringBuilder phoneStatus = new StringBuilder();
        boolean hasPermission = PermissionX.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        phoneStatus.append("定位权限:").append(hasPermission ? "已开启" : "未开启");
        // 获取后台定位权限
        boolean hasBackgroundPermission = true;
        // Android 10.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasBackgroundPermission = PermissionX.isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        phoneStatus.append("\n后台权限:").append(hasBackgroundPermission ? "已开启" : "未开启");
        boolean locationEnabled = isLocationEnabled(context);
        phoneStatus.append("\n定位服务:").append(locationEnabled ? "已开启" : "未开启");
        boolean bluetoothEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
        phoneStatus.append("\n蓝牙状态:").append(bluetoothEnabled ? "已开启" : "未开启");
        StringBuilder connectedMac = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            List<BluetoothDevice> connectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            connectedMac.append("数量:");
            connectedMac.append(connectedDevices.size());
            connectedMac.append("\n");
            if (connectedDevices.size() > 0) {
                for (BluetoothDevice connectedDevice : connectedDevices) {
                    connectedMac.append("名字:");
                    connectedMac.append(connectedDevice.getName());
                    connectedMac.append(" Mac:");
                    // Colons are removed from connected device addresses to match how the MAC
                    // entries below are stored.
                    connectedMac.append(connectedDevice.getAddress().replaceAll(":", ""));
                    connectedMac.append("\n");
                }
            }
        }
        List<YSFUser> userList = new ArrayList<>();
        YSFUser nameTxt = new YSFUser("real_name", "BM2");
        YSFUser iconUrl = new YSFUser("avatar", "http://link.example/logo/js200.png");
        YSFUser projectTxt = new YSFUser("product", "JS200", 0, "产品名字", "http://link.example/logo/js200.png");
        YSFUser macTxt1 = new YSFUser("current_mac", getLastMac().replaceAll(":", ""), 1, "选择设备", null);
        YSFUser macTxt2 = new YSFUser("all_mac", lastMac.replaceAll(":", ""), 2, "所有设备", null);
        YSFUser powerTxt = new YSFUser("status", phoneStatus.toString().trim(), 3, "手机状态", null);
        YSFUser macTxt3 = new YSFUser("connected_mac", connectedMac.toString().trim(), 4, "已连其它设备", null);
        StringBuilder phoneModel = new StringBuilder();
        phoneModel.append("品牌:").append(Build.BRAND);
        phoneModel.append("\n型号:").append(Build.MODEL);
        phoneModel.append("\n系统:").append(Build.VERSION.RELEASE);
        phoneModel.append("\nApp版本:").append(AppUtils.getAppVersionName());
        YSFUser phoneTxt = new YSFUser("phone_model", phoneModel.toString().trim(), 5, "手机信息", null);
        // Entries are added in a fixed order, and Gson serializes the list in that order.
        userList.add(nameTxt);
        userList.add(iconUrl);
        userList.add(projectTxt);
        userList.add(macTxt1);
        userList.add(macTxt2);
        userList.add(powerTxt);
        userList.add(macTxt3);
        userList.add(phoneTxt);
        Gson gson = new Gson();
        return gson.toJson(userList);
    }

}
