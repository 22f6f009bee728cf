// Stand-in for the payment gateway's validate endpoint: HTTPS on localhost with the key store that
// the build makes. It answers the card type of the number's BIN, encrypted with the request's key.
package gateway;

import com.google.gson.Gson;
import com.lannotix.sdk.android.dependancies.security.aes.AESCipherManager;
import com.sun.net.httpserver.*;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.*;

public class ValidateGateway {

    public static void main(String[] args) throws Exception {
        System.out.println("https://localhost:" + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    public static HttpsServer start(int port) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream("target/gateway.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/FortAPI/sdk/validate", exchange -> {
            try {
                Gson gson = new Gson();
                Map<?, ?> body = gson.fromJson(new String(exchange.getRequestBody().readAllBytes()), Map.class);
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, store.getKey("gateway", password));
                SecretKeySpec key = new SecretKeySpec(rsa.doFinal(Base64.getDecoder().decode((String) body.get("key"))), "AES");
                AESCipherManager aes = new AESCipherManager();
                String number = (String) ((Map<?, ?>) gson.fromJson(aes.decryptMsg((String) body.get("data"), key), Map.class).get("requestMap")).get("card_number");
                byte[] reply = aes.encryptMsg(number.startsWith("4") ? "VISA" : number.matches("3[47].*") ? "AMEX"
                        : number.matches("(5[1-5]|222[1-9]|22[3-9].|2[3-6]..|27[01].|2720).*") ? "MASTERCARD" : "", key).getBytes();
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
