/*
 * Writes log messages to per-device text files and prints them to the console. logInfo, logWarn
 * and logDebug each queue one file write per MAC from DeviceManager on the single-thread
 * writeExecutor unless consoleOnly is set, then print through LogUtils at the matching level. On
 * the executor thread, writeLog calls appendToFile. That method resolves a file under
 * MyApp.logPath named by buildLogFileName, creates it if absent and appends one timestamped line
 * built by formatLogArgs. The current date is part of each device's file name, so a new file
 * begins each day.
 */
package app.helper;

import com.blankj.utilcode.util.AppUtils;
import com.dc.js200.app.MyApp;

import app.ble.DeviceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件日志记录工具类
 * 职责：
 * 1. 将日志信息写入文件
 * 2. 管理日志文件的创建和追加
 * 3. 生成日志文件名（包含日期和MAC地址）
 */
public abstract class FileLogger
{
    // 为 true 时不写入日志文件，只输出到控制台
    public final static boolean consoleOnly = AppUtils.isAppDebug();

    // 单线程Executor，专门用于异步写日志文件，避免阻塞调用线程
    // 保证日志按顺序写入
    public final static ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    /**
     * 记录普通日志
     * 写入所有设备的日志文件，同时输出到控制台
     *
     * @param args 日志参数
     */
    public static void logInfo(Object... args)
    {
        // consoleOnly comes from AppUtils.isAppDebug(), so debug builds only print, while release
        // builds also write files.
        if (!consoleOnly)
        {
            // 写入所有设备的日志文件
            List<String> macList = DeviceManager.getInstance().getMacList();
            // When the MAC list is empty the message reaches only the console and no file is
            // written.
            if (!macList.isEmpty())
            {
                for (String mac : macList)
                {
                    // The same args array goes into every device's own file, one queued task per
                    // MAC.
                    writeLogAsync(mac, args);
                }
            }
        }
        // Console output happens right away on the calling thread, while the file lines are
        // written later on the executor thread.
        com.blankj.utilcode.util.LogUtils.i(args);
    }

    /**
     * 记录警告日志
     *
     * @param args 日志参数
     */
    public static void logWarn(Object... args)
    {
        // 写入所有设备的日志文件
        if (!consoleOnly)
        {
            List<String> macList = DeviceManager.getInstance().getMacList();
            if (!macList.isEmpty())
            {
                for (String mac : macList)
                {
                    writeLogAsync(mac, args);
                }
            }
        }
        // The file line carries no level marker, so warnings, info and debug messages look alike
        // in the file.
        com.blankj.utilcode.util.LogUtils.w(args);
    }

    /**
     * 记录调试日志
     * 写入所有设备的日志文件，同时输出到控制台
     *
     * @param args 日志参数
     */
    public static void logDebug(Object... args)
    {
        if (!consoleOnly)
        {
            List<String> macList = DeviceManager.getInstance().getMacList();
            if (!macList.isEmpty())
            {
                for (String mac : macList)
                {
                    writeLogAsync(mac, args);
                }
            }
        }
        com.blankj.utilcode.util.LogUtils.d(args);
    }

    /**
     * 构建日志文件名
     * mac 为 null 时使用产品名和日期命名，否则使用日期和MAC地址命名
     *
     * @param mac 设备MAC地址
     * @return 日志文件名
     */
    public static String buildLogFileName(String mac)
    {
        if (mac == null)
        {
            return AppHelper.getProductName() + "_" + formatDateUnderscore(System.currentTimeMillis()) + "_" + AppUtils.getAppPackageName() + ".txt";
        }
        else
        {
            // Colons are stripped from the MAC, so "AA:BB:CC:DD:EE:FF" gives
            // "<yyyy-MM-dd>_AABBCCDDEEFF_JS200_Android.txt". The date part changes at midnight and
            // starts a new file.
            return formatDate(System.currentTimeMillis()) + "_" + mac.replaceAll(":", "") + "_JS200_Android" + ".txt";
        }
    }

    /**
     * 格式化日志参数为字符串
     *
     * @param args 日志参数
     * @return 格式化后的字符串
     */
    public static String formatLogArgs(Object... args)
    {
        if (args == null)
        {
            return "Null";
        }

        // A single argument is written as its string form.
        if (args.length == 1)
        {
            // A one-element array therefore prints as String.valueOf(args[0]), and a null element
            // prints as "null".
            return String.valueOf(args[0]);
        }

        StringBuilder msg = new StringBuilder();
        // Two or more arguments are labelled by index: ("a", 5) gives "args[0] = a args[1] = 5 "
        // with a trailing space. A zero-length array gives an empty string.
        for (int i = 0, len = args.length; i < len; i++)
        {
            msg.append("args").append("[").append(i).append("]")
                    .append(" = ").append(args[i]).append(" ");
        }
        return msg.toString();
    }

    /**
     * 格式化日期为 YYYY-MM-DD 格式
     */
    public static String formatDate(long timestamp)
    {
        java.text.SimpleDateFormat format =
                new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINESE);
        return format.format(new java.util.Date(timestamp));
    }

    /**
     * 格式化日期为 YYYY_MM_DD 格式（用于文件名）
     */
    public static String formatDateUnderscore(long timestamp)
    {
        java.text.SimpleDateFormat format =
                new java.text.SimpleDateFormat("yyyy_MM_dd", java.util.Locale.CHINESE);
        return format.format(new java.util.Date(timestamp));
    }

    /**
     * 实际的文件写入操作（在子线程中执行）
     *
     * @param mac  设备MAC地址
     * @param args 日志参数
     */
    public static void writeLog(String mac, Object[] args)
    {
        appendToFile(mac, args);
    }

    /**
     * 追加日志内容到文件
     *
     * @param mac  设备MAC地址
     * @param args 日志参数
     */
    public static void appendToFile(String mac, Object... args)
    {
        // The file name is computed when the task runs on the executor thread, so a line queued
        // just before midnight can land in the next day's file.
        File file = new File(MyApp.logPath, buildLogFileName(mac));

        // 文件不存在则创建
        if (!file.exists())
        {
            try
            {
                // If createNewFile returns false or throws, for example because the log folder
                // does not exist, the method returns and the line is dropped.
                if (!file.createNewFile())
                {
                    return;
                }
            }
            catch (IOException e)
            {
                return;
            }
        }

        // 追加日志内容
        // The stream is closed even when the write fails.
        // true表示追加模式，false表示覆盖模式
        try (FileOutputStream fos = new FileOutputStream(file, true))
        {
            // The cast relies on DateFormat.getInstance() returning a SimpleDateFormat.
            // applyPattern replaces its default style, and it uses the default locale.
            SimpleDateFormat simpleDateFormat =
                    (SimpleDateFormat) java.text.DateFormat.getInstance();
            simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");

            String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            // getBytes() uses the platform default charset. The trailing "\n" keeps one entry per
            // line.
            fos.write((time + ": " + formatLogArgs(args) + "\n").getBytes());
        }
        catch (IOException e)
        {
        }
    }

    /**
     * 异步写入日志到文件
     * 使用单线程Executor队列，按调用顺序串行写入，避免阻塞调用线程
     *
     * @param mac  设备MAC地址
     * @param args 日志参数
     */
    public static void writeLogAsync(String mac, Object... args)
    {
        // This returns at once. With a single worker thread, queued writes run one at a time in
        // submission order, so lines keep their call order within each file.
        writeExecutor.execute(() -> writeLog(mac, args));
    }
}
