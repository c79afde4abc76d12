/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, and carries the ciphertext
 * as Base64. Outgoing text goes from UTF-8 bytes through encryptBytes to encodeBase64; incoming
 * text goes through decodeBase64 and decryptBytes back to a UTF-8 string. buildKey and buildIv pad
 * or cut any key or IV string to 16 characters. Exceptions in the cipher, decoding and charset
 * steps are caught and logged through ErrorLogger, and a null is left in place of the result.
 */
package app.launcher;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import logging.ErrorLogger;

public class AesUtil {

    /**
     * A null IV makes buildIv produce sixteen '0' characters, so decrypt must get a null or empty
     * IV, or one that buildIv turns into the same bytes.
     */
    public static String encrypt(String content, String key) {
        return encryptWithIv(content,key,null);
    }

    /**
     * Null or empty content makes decodeBase64 return null; Cipher.doFinal rejects null input, the
     * error is logged, decryptBytes returns null, and so this method returns null.
     */
    public static String decrypt(String content, String key,String iv) {
        byte[] result = null;
        try {
            result = decodeBase64(content);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        result = decryptBytes(result, key,iv);
        if (result == null) {
            return null;
        }
        String str = null;
        try {
            str = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
        return str;
    }

    /**
     * Decodes with the same DEFAULT flag that encodeBase64 uses, so its output round-trips.
     */
    public static byte[] decodeBase64(String content) throws Exception {
        if (content == null || content.isEmpty()) {
            return null;
        } else {
            return Base64.decode(content, Base64.DEFAULT);
        }
    }

    /**
     * Example: "hi" becomes 2 UTF-8 bytes, then one padded 16-byte AES block, then 24 Base64
     * characters.
     */
    public static String encryptWithIv(String content, String key,String iv) {
        byte[] bytes = null;
        try {
            bytes = content.getBytes("UTF-8");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return encodeBase64(encryptBytes(bytes, key,iv));
    }

    /**
     * data base64 encode
     */
    public static String encodeBase64(byte[] data) {
        // Base64 output is ASCII, so building the String with the default charset gives the same
        // characters.
        return new String(Base64.encode(data, Base64.DEFAULT));
    }

    /**
     * @param iv 偏移设置
     */
    public static byte[] encryptBytes(byte[] content, String key, String iv) {
        byte[] bytes = null;
        try {
            SecretKeySpec secretKeySpec = buildKey(key);
            // PKCS5Padding rounds the output up to the next multiple of 16 and adds a full block
            // when the input is already aligned, so 20 bytes become 32 and 16 bytes become 32.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, buildIv(iv));
            bytes = cipher.doFinal(content);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return bytes;
    }

    /**
     * @param iv 偏移量
     */
    public static byte[] decryptBytes(byte[] content, String key,String iv) {
        byte[] bytes = null;
        try {
            SecretKeySpec secretKeySpec = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,buildIv(iv));
            // Throws, and so returns null, when the content is null, is not a multiple of 16
            // bytes, or its padding does not check out under this key and IV.
            bytes = cipher.doFinal(content);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return bytes;
    }

    /**
     * Example: "abc" becomes "abc0000000000000" and null becomes sixteen '0' characters, giving a
     * 16-byte AES-128 key when every character is single-byte in UTF-8. Non-ASCII characters make
     * the key longer than 16 bytes.
     */
    private static SecretKeySpec buildKey(String key) {
        if (key == null) {
            key = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("0");
        }
        // After the padding loop the length is at least 16, so this only trims longer input.
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] data = null;
        try {
            data = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
        return new SecretKeySpec(data, "AES");
    }
    /**
     * Uses the same pad-or-cut rule as buildKey. CBC needs exactly 16 IV bytes, so a non-ASCII iv
     * string makes cipher.init throw, and the error is logged.
     */
    private static IvParameterSpec buildIv(String iv) {
        if (iv == null) {
            iv = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(iv);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] data = null;
        try {
            data = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
        return new IvParameterSpec(data);
    }
}
