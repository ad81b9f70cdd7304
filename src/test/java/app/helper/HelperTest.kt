/*
 * Covers several helpers: DateFormatter output under the language stored in SPUtils
 * "language_code", and LocaleUtils' mapping of codes to locales. It also covers ConsoleLogger's
 * silent flag, FileLogger's argument formatting, file names and per-device writes on its executor,
 * and the RSA encryption of request bodies through BaseBody. Tests that change shared state undo
 * it in finally blocks, setting the language back to "sys" and emptying the device list, so later
 * tests see the defaults.
 */
package app.helper

import app.Fresh
import app.Fresh.at
import app.ble.DeviceManager
import com.blankj.utilcode.util.SPUtils
import com.dc.js200.R
import com.dc.js200.app.MyApp
import com.dc.js200.mvp.model.body.BaseBody
import com.dc.js200.mvp.model.body.SoCBody
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher

/** DateFormatter and LocaleUtils (language rules), FileLogger (names, format, per-device files), RSA bodies. */
@RunWith(RobolectricTestRunner::class)
class HelperTest {

    @Test
    fun dateFormatsFollowTheChosenLanguageExceptTheFixedOnes() {
        val app = Fresh.app()
        val t = at(2024, 3, 5, 9, 7)
        try {
            // "sys": the system locale (English here)
            assertTrue(AppHelper.isEnglishLocale())
            assertEquals("Mar 05", DateFormatter.formatMonthDay(t))
            assertEquals("Mar 05/2024 09:07", DateFormatter.formatDateTime(t))
            assertEquals("Mar 2024", DateFormatter.formatYearMonth(t))
            // The day of month has no leading zero.
            assertEquals("5", DateFormatter.formatDayOfMonth(t))
            // The stored code is read on each call, so the next formats switch at once.
            SPUtils.getInstance().put("language_code", "zh-CN")
            assertFalse(AppHelper.isEnglishLocale())
            assertEquals("03/05", DateFormatter.formatMonthDay(t))
            assertEquals("3月", DateFormatter.formatMonth(t))
            assertEquals("2024-03-05 09:07", DateFormatter.formatDateTime(t))
            assertEquals("2024-03", DateFormatter.formatYearMonth(t))
            // the keys the tables and file names use never change with the language
            assertEquals("2024-03-05", DateFormatter.formatDateChinese(t))
            assertEquals("2024-03", DateFormatter.formatYearMonthFixed(t))
            SPUtils.getInstance().put("language_code", "zh_TW")
            assertFalse(AppHelper.isEnglishLocale())
            // A code that is not Chinese, here "de", counts as English.
            SPUtils.getInstance().put("language_code", "de")
            assertTrue(AppHelper.isEnglishLocale())

            assertEquals(Locale.TAIWAN, LocaleUtils.localeForCode("zh_TW"))
            // A null code maps to the same locale as "sys".
            assertEquals(LocaleUtils.localeForCode("sys"), LocaleUtils.localeForCode(null))
            // applyLanguage (attachBaseContext) reads, through the context, the file SPUtils writes
            SPUtils.getInstance().put("language_code", "zh")
            // applyLanguage returns a context whose resources use the stored language.
            assertEquals("电池", LocaleUtils.applyLanguage(app).getString(R.string.tab_battery))
        } finally {
            // Writes straight to the "spUtils" file with commit, so the value is on disk before
            // applyLanguage reads it and resets the resources checked below.
            app.getSharedPreferences("spUtils", 0).edit().putString("language_code", "sys").commit()
            LocaleUtils.applyLanguage(app)
        }
        assertEquals("Battery", app.getString(R.string.tab_battery))
    }

    @Test
    fun consoleLoggerIsSilentOnlyWhenDisabled() {
        val logger = logging2.ConsoleLogger()
        logger.setEnabled(false)
        assertTrue(logger.silent)
        logger.setEnabled(true)
        assertFalse(logger.silent)
    }

    @Test
    fun fileLoggerWritesOneFilePerListedDevice() {
        Fresh.app()
        // A Throwable is formatted by its toString; other arguments become "args[i] = value " each
        // with a trailing space.
        assertEquals("java.lang.IllegalStateException: x", FileLogger.formatLogArgs(IllegalStateException("x")))
        assertEquals("args[0] = a args[1] = 3 ", FileLogger.formatLogArgs("a", 3))
        val day = FileLogger.formatDate(System.currentTimeMillis())
        // A device's file is the date, its MAC without colons and "_JS200_Android.txt"; with no
        // MAC the name uses the date with underscores and the package name.
        assertEquals("${day}_AABBCCDDEE01_JS200_Android.txt", FileLogger.buildLogFileName("AA:BB:CC:DD:EE:01"))
        assertEquals("JS200_${day.replace('-', '_')}_com.dc.js200.txt", FileLogger.buildLogFileName(null))

        val macs = listOf("AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:02")
        File(MyApp.logPath).mkdirs() // made by LogUtils' first write in the app
        // Each listed device gets its own file, so both log calls land in two files.
        DeviceManager.getInstance().updateMacs(macs)
        try {
            FileLogger.logDebug("first")
            FileLogger.logInfo("second", 2)
            // Waits up to 10 s for an empty task queued after both writes on writeExecutor before
            // the files are read.
            FileLogger.writeExecutor.submit {}.get(10, TimeUnit.SECONDS)
        } finally {
            // Emptying the list keeps later log calls out of these device files.
            DeviceManager.getInstance().updateMacs(emptyList())
        }
        for (mac in macs) {
            val lines = File(MyApp.logPath, FileLogger.buildLogFileName(mac)).readLines()
            assertEquals(2, lines.size)
            // Each line is a date and time, a colon and the message.
            assertTrue(lines[0], lines[0].matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d: first")))
            assertTrue(lines[1].endsWith(": args[0] = second args[1] = 2 "))
        }
    }

    @Test
    fun requestBodyIsRsaEncryptedInBlocksTheServerCanDecrypt() {
        Fresh.app()
        // longer than one 245-byte RSA block, with multi-byte characters
        val soc = SoCBody("AABBCCDDEE01", "我的车", "1", "2", "[11.8,12.0,12.2,12.4,12.6,12.8,12.9]", "A",
            "1.5", "Pixel", "15", "1.0.0", "113.12345", "23.12345", "广州市天河区某某路一号", "JS200-01")
        // jdata is the Base64 text of the RSA ciphertext, taken from BaseBody's Gson
        // serialization.
        val jdata = Gson().toJsonTree(BaseBody<SoCBody>(soc)).asJsonObject["jdata"].asString
        val bytes = Base64.getMimeDecoder().decode(jdata)
        // 512 bytes are two 256-byte blocks, so the plaintext was split in two chunks, each at
        // most 245 bytes under PKCS#1 padding.
        assertEquals(512, bytes.size)
        // The encrypted plaintext is the body's toString.
        assertEquals(soc.toString(), decrypt(bytes))
        // a key that can't be read gives no ciphertext at all
        assertNull(RsaEncryptor.encrypt(soc.toString(), "not a key"))
    }

    /** The server stand-in's private half of the R.string.encrypt_key pair. */
    private fun decrypt(data: ByteArray): String {
        // Reads the private key text by reflection from a class looked up by name; isAccessible
        // allows reading the private static field.
        val pem = Class.forName("server.StandInKeys").getDeclaredField("RSA_PRIVATE_KEY")
            .apply { isAccessible = true }.get(null) as String
        // The key text is Base64 of a PKCS#8 key.
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, key) }
        // Each 256-byte block decrypts separately, and the bytes are joined before decoding, so a
        // multi-byte character split between blocks comes back whole.
        return String((data.indices step 256).flatMap { cipher.doFinal(data, it, 256).toList() }.toByteArray())
    }
}
