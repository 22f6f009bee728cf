/*
 * Looks up a card number on a background thread and passes the server's answer to the card entry
 * views. doInBackground opens a connection to the environment's "/FortAPI/sdk/validate" path and
 * reads an RSA public key from that connection. It then encrypts a JSON request holding only the
 * card number, using that key and a newly generated AES key, and sends it. onPostExecute decrypts
 * the reply with the same AES key and stores the result in FortSdkCache. It can then revalidate
 * the number field, and finally it updates the card views. onPreExecute must run first, because it
 * creates the cipher manager that both later steps use.
 */
package com.lannotix.fort.android.sdk.request;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.lannotix.fort.android.sdk.R;
import com.lannotix.fort.android.sdk.activities.services.CommonServiceUtil;
import com.lannotix.fort.android.sdk.activities.services.CreditPaymentService;
import com.lannotix.fort.android.sdk.base.FortSdkCache;
import com.lannotix.sdk.android.dependancies.connection.ConnectionAdapter;
import com.lannotix.sdk.android.dependancies.exceptions.FortException;
import com.lannotix.sdk.android.dependancies.models.SdkRequest;
import com.lannotix.sdk.android.dependancies.models.SdkResponse;
import com.lannotix.sdk.android.dependancies.security.DataSecurityService;
import com.lannotix.sdk.android.dependancies.security.aes.AESCipherManager;
import com.shamanland.fonticon.FontIconView;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

/**
 * The String arguments given to execute are never read, because the card number comes from the
 * constructor. The String result is the raw reply that is handed to onPostExecute.
 */
public class CardBinValidatorAsyncRequest extends AsyncTask<String, Void, String> {

    private Activity context;
    private String cardNumber;
    private FontIconView cardTypeIndicator;
    private EditText cardNumberET;
    private EditText cvvET;
    private String environment;
    private TextView cardNumberErrorTV;
    private TextInputLayout cardNumberIL;
    /**
     * doInBackground writes this field on the worker thread, and onPostExecute reads it on the UI
     * thread. It stays null until a request is built.
     */
    private SecretKeySpec secretKeySpec = null;
    /**
     * This is created in onPreExecute, not in the constructor, so it exists only once the task has
     * been executed.
     */
    private AESCipherManager aesCipherManager;
    private Gson gson;
    private CreditPaymentService creditCardPaymentService;
    private Map<String, Object> merchantRequestMap;
    /**
     * When true, the card number field is validated again after each lookup, before the views are
     * updated.
     */
    private boolean hasSpecificPaymentOption;

    public CardBinValidatorAsyncRequest(FontIconView cardTypeIndicator, String cardNumber, String environment, Activity context, EditText cardNumberET, EditText cvvET, boolean hasSpecificPaymentOption, TextView cardNumberErrorTV, final TextInputLayout cardNumberIL, Map<String, Object> merchantRequestMap) {
        this.cardTypeIndicator = cardTypeIndicator;
        this.cardNumber = cardNumber;
        this.cvvET = cvvET;
        this.cardNumberET = cardNumberET;
        this.cardNumberErrorTV = cardNumberErrorTV;
        this.cardNumberIL = cardNumberIL;
        this.environment = environment;
        this.context = context;
        this.hasSpecificPaymentOption = hasSpecificPaymentOption;
        this.gson = new Gson();
        this.creditCardPaymentService = new CreditPaymentService();
        this.merchantRequestMap=merchantRequestMap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        aesCipherManager = new AESCipherManager();
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpsURLConnection urlConnection = null;
        try {
            // A task cancelled before it starts skips the network call, and the null result makes
            // onPostExecute do nothing.
            if (isCancelled()) {
                return null;
            }
            if (environment == null) {
                // This exception is caught below, so a missing environment ends as the generic
                // technical-problem response.
                throw new FortException("006");
            }
            final ConnectionAdapter connectionAdapter = new ConnectionAdapter();
            urlConnection = connectionAdapter.setupConnection(environment, "/FortAPI/sdk/validate");
            urlConnection.connect();
            // Without the public key nothing can be encrypted, so the task returns null and leaves
            // the views unchanged.
            RSAPublicKey pk = DataSecurityService.getPublicKey(urlConnection);
            if (pk == null) {
                urlConnection.disconnect();
                return null;
            }
            SdkRequest sdkRequest = new SdkRequest();
            final Map<String, Object> params = new HashMap<>();
            params.put("card_number", cardNumber);
            sdkRequest.setRequestMap(params);
            // A new key is made for each request and kept in the field, because the reply is
            // decrypted with this same key.
            secretKeySpec = aesCipherManager.generateAESKey();
            final String sdkRequestString = gson.toJson(sdkRequest, SdkRequest.class);
            final String requestWithOtherParams = DataSecurityService.encryptRequestData(sdkRequestString, pk, secretKeySpec);
            // The reply is returned still encrypted, and it is decrypted later on the UI thread.
            return connectionAdapter.exchangeData(urlConnection, requestWithOtherParams);
        } catch (Exception e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // Any failure in the block above, such as a connection error, becomes an unsuccessful
            // SdkResponse with a localized technical-problem message.
            SdkResponse sdkResponse = new SdkResponse();
            Map<String, Object> responseMap = new HashMap<>();
            responseMap.put("status", "00");
            responseMap.put("response_code", "00006");
            responseMap.put("response_message", context.getResources().getString(R.string.pf_technical_problem));
            sdkResponse.setSuccess(false);
            sdkResponse.setResponseMap(responseMap);
            // This JSON is plain, not encrypted: with no key, onPostExecute's decryptMsg gives null.
            secretKeySpec = null;
            return gson.toJson(sdkResponse);
        }
    }

    @Override
    protected void onPostExecute(String fortResponse) {
        // If the task was cancelled, its result is dropped and no view is touched.
        if (!isCancelled()) {
            super.onPostExecute(fortResponse);
            if (fortResponse != null) {
                // The decrypted text, which may be null, replaces the raw reply and is used for
                // both the cache and the view update below.
                fortResponse = aesCipherManager.decryptMsg(fortResponse, secretKeySpec);

                // The static cache is overwritten on every completed lookup, even when the
                // decrypted value is null.
                FortSdkCache.CARD_TYPE_FROM_BIN_DETECTOR = fortResponse;
                if (hasSpecificPaymentOption) {
                    // The old error styling is cleared first, so validateCardNumber starts with no
                    // error showing.
                    CommonServiceUtil.removeErrorTheme(cardNumberErrorTV, cardNumberIL);
                    creditCardPaymentService.validateCardNumber(context,merchantRequestMap, cardNumberET.getText().toString().trim(), cardNumberErrorTV, cardNumberIL, hasSpecificPaymentOption, null);
                }

                // This runs whether or not the number was revalidated. It receives the decrypted
                // response along with the indicator, the number field and the CVV field.
                creditCardPaymentService.updateCardViews(context,
                        hasSpecificPaymentOption, fortResponse, cardTypeIndicator, cardNumberET,
                        cvvET);
            }
        }
    }
}
