/*
 * Turns millisecond timestamps into display strings, building a new SimpleDateFormat on every call
 * so no formatter object is shared between threads. The locale-following methods take their Locale
 * from the saved "language_code" preference through getCurrentLocale(), and several of them pick
 * between an English-style and a Chinese-style pattern with AppHelper.isEnglishLocale(). The
 * methods that pin Locale.CHINESE and a single pattern give the same output whatever language the
 * user chose. No time zone is set, so every result uses the default zone.
 */
package app.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化工具类
 */
public abstract class DateFormatter {

    // ==================== 带语言区域的格式化（根据用户设置显示不同语言日期） ====================

    /**
     * 获取当前用户语言区域对应的 Locale
     */
    private static Locale getCurrentLocale() {
        // The preference is read on every call, so a changed language affects the next formatted
        // value without any cached state; "sys" is the value used when nothing has been saved.
        String languageCode = com.blankj.utilcode.util.SPUtils.getInstance().getString("language_code", "sys");
        return LocaleUtils.localeForCode(languageCode);
    }

    /**
     * 格式化为小时 "HH"（语言区域无关）
     */
    public static String formatHour(long millis) {
        // "HH" is the 24-hour clock with zero padding, so 2:05 PM gives "14" and 9:00 AM gives
        // "09".
        SimpleDateFormat sdf = new SimpleDateFormat("HH", getCurrentLocale());
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为小时:分钟 "HH:mm"（语言区域无关）
     */
    public static String formatHourMinute(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", getCurrentLocale());
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为英文月份缩写 "MMM"（中文: "M月"）
     */
    public static String formatMonth(long millis) {
        // The pattern comes from AppHelper.isEnglishLocale() while month names come from
        // getCurrentLocale(), and the two are read separately. The Chinese branch "M月" has no
        // leading zero, so March gives "3月".
        SimpleDateFormat sdf = new SimpleDateFormat(
                AppHelper.isEnglishLocale() ? "MMM" : "M月", getCurrentLocale());
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为月日时间 "MM月dd日 HH:mm"（英文: "MMM dd HH:mm"）
     */
    public static String formatMonthDayTime(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                AppHelper.isEnglishLocale() ? "MMM dd HH:mm" : "MM月dd日 HH:mm", getCurrentLocale());
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为月/日 "MM/dd"（英文: "MMM dd"）
     */
    public static String formatMonthDay(long millis) {
        // The non-English branch is numeric only, so the fifth of March gives "03/05"; the English
        // branch spells the month abbreviation from the locale.
        SimpleDateFormat sdf = new SimpleDateFormat(
                AppHelper.isEnglishLocale() ? "MMM dd" : "MM/dd", getCurrentLocale());
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为年份 "yyyy"
     */
    public static String formatYear(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", getCurrentLocale());
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为月中日 "d"
     */
    public static String formatDayOfMonth(long millis) {
        // "d" is unpadded: the 5th gives "5" and the 25th gives "25".
        SimpleDateFormat sdf = new SimpleDateFormat("d", getCurrentLocale());
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化年月 "yyyy-MM"（英文: "MMM yyyy"）
     */
    public static String formatYearMonth(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                AppHelper.isEnglishLocale() ? "MMM yyyy" : "yyyy-MM", getCurrentLocale());
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为年月（固定中文格式，不受语言影响）
     * 输出格式固定为 "yyyy-MM"
     *
     * @param millis 时间戳
     * @return 年月字符串
     */
    public static String formatYearMonthFixed(long millis) {
        // Locale.CHINESE and a single pattern fix the output even when the user picked English, so
        // March always gives a month part of "03".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINESE);
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为日期时间 "yyyy-MM-dd HH:mm"（英文: "MMM dd/yyyy HH:mm"）
     */
    public static String formatDateTime(long millis) {
        // The English pattern puts a slash between day and year, as in a month abbreviation, then
        // "05/", then the four-digit year. ExcelExporter writes its time cells with this method.
        SimpleDateFormat sdf = new SimpleDateFormat(
                AppHelper.isEnglishLocale() ? "MMM dd/yyyy HH:mm" : "yyyy-MM-dd HH:mm", getCurrentLocale());
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为日期时间（含秒）"yyyy-MM-dd HH:mm:ss"（英文: "MMM dd/yyyy HH:mm:ss"）
     */
    public static String formatDateTimeSeconds(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                AppHelper.isEnglishLocale() ? "MMM dd/yyyy HH:mm:ss" : "yyyy-MM-dd HH:mm:ss", getCurrentLocale());
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为日期 "yyyy-MM-dd"（英文: "MMM dd/yyyy"）
     */
    public static String formatDateOnly(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                AppHelper.isEnglishLocale() ? "MMM dd/yyyy" : "yyyy-MM-dd", getCurrentLocale());
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为日期 "yyyy-MM-dd"（固定中文格式，不受语言影响）
     */
    public static String formatDateChinese(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        return sdf.format(new Date(millis));
    }

    /**
     * 格式化为年份 "yyyy"（固定中文格式，不受语言影响）
     */
    public static String formatYearChinese(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINESE);
        return sdf.format(new Date(millis));
    }
}
