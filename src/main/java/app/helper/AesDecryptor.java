package app.helper;

import com.dc.js200.R;
import com.dc.js200.app.MyApp;

import org.apache.commons.net.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the FTP host, user and password that the server's checkLogDev answer carries (FtpBean):
 * Base64 of AES/ECB/PKCS5Padding, with the AES key of the setting R.string.ble_aes_key.
 */
public abstract class AesDecryptor {

    public static String decrypt(String content) {
        try {
            byte[] key = MyApp.getInstance().getString(R.string.ble_aes_key).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decodeBase64(content)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
