/*
 * Checks both AES helpers against javax.crypto ciphers keyed from the same string resource.
 * AesCipher's output must decrypt block by block with AES/ECB/NoPadding after zero-padding to 16
 * bytes. AesDecryptor must read Base64 text encrypted with AES/ECB/PKCS5Padding. The cipher helper
 * builds each counterpart from a fresh LinkRig's app.
 */
package app.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dc.js200.R;
import com.dc.js200.ble.LinkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The link's AES (AesCipher) and the FTP details' AES (AesDecryptor), both on the shared key setting. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void commandsFillWholeBlocksThatTheSensorDecryptsOneByOne() throws Exception {
        Cipher sensor = cipher(LinkRig.fresh(), "AES/ECB/NoPadding", Cipher.DECRYPT_MODE);
        byte[] command = {(byte) 0xD1, 0x55, 0x01};
        // The 3-byte command is zero-padded to one 16-byte block; the decryption gives the command
        // followed by 13 zero bytes.
        byte[] sent = AesCipher.encrypt(command);
        assertEquals(16, sent.length);
        assertArrayEquals(Arrays.copyOf(command, 16), sensor.doFinal(sent));
        // a full block stays one block; 17 bytes take two, and each block decrypts on its own
        assertEquals(16, AesCipher.encrypt(new byte[16]).length);
        byte[] long17 = new byte[17];
        Arrays.fill(long17, (byte) 7);
        // 17 bytes take 32, and the second block decrypts on its own to the 17th byte followed by
        // 15 zeros.
        byte[] two = AesCipher.encrypt(long17);
        assertEquals(32, two.length);
        byte[] second = AesCipher.decrypt(Arrays.copyOfRange(two, 16, 32));
        assertEquals(7, second[0]);
        assertArrayEquals(new byte[15], Arrays.copyOfRange(second, 1, 16));
        // decrypt keeps the zero padding, so only the first 3 bytes are compared.
        assertArrayEquals(command, Arrays.copyOf(AesCipher.decrypt(sent), 3));
    }

    @Test
    public void ftpDetailsDecryptFromBase64AndGarbageGivesNull() throws Exception {
        Cipher server = cipher(LinkRig.fresh(), "AES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE);
        String host = Base64.getEncoder().encodeToString(server.doFinal("127.0.0.1".getBytes(StandardCharsets.UTF_8)));
        assertEquals("127.0.0.1", AesDecryptor.decrypt(host));
        // Input that is not a valid ciphertext gives null instead of an exception.
        assertNull(AesDecryptor.decrypt("not encrypted"));
    }

    private static Cipher cipher(LinkRig rig, String transformation, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        // The key bytes are the UTF-8 encoding of the key resource read through the rig's app.
        cipher.init(mode, new SecretKeySpec(rig.app.getString(R.string.ble_aes_key).getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
