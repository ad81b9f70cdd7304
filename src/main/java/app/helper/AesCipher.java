package app.helper;

import com.dc.js200.R;
import com.dc.js200.app.MyApp;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the BLE link (commands on fff3, replies on fff4, advert payloads): 16-byte blocks, each
 * block on its own (ECB, no padding); a command shorter than a block is filled with zeros.
 * The key is the setting R.string.ble_aes_key (its UTF-8 bytes, as AesDecryptor reads it).
 */
public abstract class AesCipher {

    public static byte[] encrypt(byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        byte[] block = new byte[(data.length + 15) / 16 * 16];
        System.arraycopy(data, 0, block, 0, data.length);
        return cipher(Cipher.ENCRYPT_MODE).doFinal(block);
    }

    public static byte[] decrypt(byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private static Cipher cipher(int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        byte[] key = MyApp.getInstance().getString(R.string.ble_aes_key).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
