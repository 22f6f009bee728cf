package com.lannotix.sdk.android.dependancies.security.aes;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

/** AES/CBC in Base64: a random 16-byte IV, then the ciphertext. */
public class AESCipherManager {

    public SecretKeySpec generateAESKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return new SecretKeySpec(key, "AES");
    }

    public String encryptMsg(String message, SecretKeySpec secretKeySpec) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] data = cipher.doFinal(message.getBytes());
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(16 + data.length).put(cipher.getIV()).put(data).array());
    }

    /** Null when the message can't be decrypted with this key. */
    public String decryptMsg(String message, SecretKeySpec secretKeySpec) {
        try {
            byte[] data = Base64.getDecoder().decode(message);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16));
        } catch (Exception e) {
            return null;
        }
    }
}
