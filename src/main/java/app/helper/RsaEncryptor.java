package app.helper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.net.util.Base64;

public abstract class RsaEncryptor {
  /**
   * Takes a Base64 X.509 public key and returns the Base64 of all ciphertext blocks concatenated,
   * or null when the key or the cipher fails, never a part of the ciphertext.
   */
  public static String encrypt(String encContent, String publicKeyStr) {
    ByteArrayOutputStream baos = null;
    try {
      //先用Base64转成byte[]
      byte[] keyBytes = Base64.decodeBase64(publicKeyStr);
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      PublicKey publicKey = keyFactory.generatePublic(keySpec);

      byte[] data = encContent.getBytes(StandardCharsets.UTF_8);
      //为一个类提供加密和解密功能。
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

      //初始化密钥
      //使用公钥加密模式
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);
      baos = new ByteArrayOutputStream();
      // 按块分段加密
      int entryptBlockSize = 245;
      int i = 0;
      int inputlen = data.length;
      while (inputlen - i > 0) {
        byte[] cache;
        if (inputlen - i > entryptBlockSize) {
          cache = cipher.doFinal(data, i, entryptBlockSize);
        } else {
          cache = cipher.doFinal(data, i, inputlen - i);
        }
        baos.write(cache, 0, cache.length);
        i += entryptBlockSize;
      }

      baos.close();
      // 返回需要的数据 为base64
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return Base64.encodeBase64String(baos.toByteArray());
  }
}
