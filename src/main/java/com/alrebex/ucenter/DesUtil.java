/*
 * Encrypts strings with DES in CBC mode and PKCS5 padding. encrypt returns NO_WRAP Base64 of the
 * ciphertext and decrypt reverses it, so decrypt(encrypt(s)) gives back s. Both rebuild the key
 * and IV from the static, non-final fields on every call, so changing those fields affects both
 * directions. Any failure, including empty input, returns null instead of throwing.
 */
package com.alrebex.ucenter;

import android.text.TextUtils;
import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class DesUtil {

  /**
   * 加解密算法
   */
  static String TRANSFORMATION = "DES/CBC/PKCS5Padding";
  /**
   * IV值
   */
  static String IV_VALUE = "YOUR_IV_";

    /**
     * 密钥
     */
    static String KEY_SECRET = "YOUR_KEY";

  /**
   * 指名使用DES 加密方案，此处也可为常量"DES"
   */
  static String ALGORITHM = "DES";

  /**
   * DES 加密
   *
   * @param info 待加密字符串
   * @return 加密后字符串
   */
  public static String encrypt(String info) {
    try {
      // Empty or null input is turned into an exception so that it reaches the catch below and
      // returns null.
      if (TextUtils.isEmpty(info)) {
        throw new IllegalArgumentException();
      }
      //设置算法模式
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      // DESKeySpec uses the first 8 key bytes and throws if fewer are given. For CBC the IV must
      // be exactly 8 bytes, or init fails and null is returned.
      DESKeySpec keySpec = new DESKeySpec(KEY_SECRET.getBytes());
      //创建 DES 密钥
      SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
      //创建接收偏移量的对象
      IvParameterSpec iv = new IvParameterSpec(IV_VALUE.getBytes());
      //创建算法参数对象
      AlgorithmParameterSpec algorithmParameterSpec = iv;
      //设置密钥，算法参数，操作模式
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, algorithmParameterSpec);
      // NO_WRAP keeps the output on one line; decrypt decodes with the same flag.
      return Base64.encodeToString(cipher.doFinal(info.getBytes()), Base64.NO_WRAP);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * DES 解密
   *
   * @param data 待解密字符串
   * @return 解密后 原内容
   */
  public static String decrypt(String data) {
    try {
      if (TextUtils.isEmpty(data)) {
        throw new IllegalArgumentException();
      }
      //设置算法模式
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      DESKeySpec keySpec = new DESKeySpec(KEY_SECRET.getBytes());
      //创建 DES 密钥
      SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
      //创建接收偏移量的对象
      IvParameterSpec iv = new IvParameterSpec(IV_VALUE.getBytes());
      //创建算法参数对象
      AlgorithmParameterSpec algorithmParameterSpec = iv;
      //设置密钥，算法参数，操作模式
      cipher.init(Cipher.DECRYPT_MODE, secretKey, algorithmParameterSpec);
      // Plaintext bytes become a String in the platform default charset, the same charset encrypt
      // used in getBytes.
      return new String(cipher.doFinal(Base64.decode(data.getBytes(), Base64.NO_WRAP)));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
