/*
 * Makes random 128-bit AES keys and converts text to and from Base64 AES ciphertext.
 */
package com.lannotix.sdk.android.dependancies.security.aes;

import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCipherManager {

    public SecretKeySpec generateAESKey() {
        // 16 random bytes give a 128-bit key.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return new SecretKeySpec(key, "AES");
    }

    public String encryptMsg(String message, SecretKeySpec secretKeySpec) throws Exception {
        // The bare "AES" transformation uses the provider's default mode and padding, so
        // decryption must use the same provider defaults.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        return Base64.getEncoder().encodeToString(cipher.doFinal(message.getBytes()));
    }

    public String decryptMsg(String message, SecretKeySpec secretKeySpec) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(message)));
        } catch (Exception e) {
            // Any failure, such as bad Base64, the wrong key or bad padding, returns null instead
            // of throwing.
            return null;
        }
    }
}
