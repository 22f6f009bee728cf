/*
 * Wraps a JSON request for the server in two layers. A fresh AES key encrypts the data, and the
 * RSA key from the server's certificate encrypts that AES key. Both results are sent
 * Base64-encoded in one JSON object.
 */
package com.lannotix.sdk.android.dependancies.security;

import com.google.gson.Gson;
import com.lannotix.sdk.android.dependancies.security.aes.AESCipherManager;

import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

public class DataSecurityService {

    public static RSAPublicKey getPublicKey(HttpsURLConnection connection) throws Exception {
        // The first certificate is the server's own. The connection must already be connected to
        // return certificates.
        PublicKey key = connection.getServerCertificates()[0].getPublicKey();
        // A key that is not RSA gives null.
        return key instanceof RSAPublicKey ? (RSAPublicKey) key : null;
    }

    public static String encryptRequestData(String json, RSAPublicKey pk, SecretKeySpec secretKeySpec) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
        rsa.init(Cipher.ENCRYPT_MODE, pk);
        // Map.of keeps no fixed order, so "key" and "data" may appear in either order in the JSON.
        return new Gson().toJson(Map.of("key", Base64.getEncoder().encodeToString(rsa.doFinal(secretKeySpec.getEncoded())),
                "data", new AESCipherManager().encryptMsg(json, secretKeySpec)));
    }
}
