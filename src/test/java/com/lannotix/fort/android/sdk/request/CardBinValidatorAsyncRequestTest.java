/*
 * Runs CardBinValidatorAsyncRequest under Robolectric against a local Node gateway stub, and
 * checks the resulting card form. Each check builds fresh views and runs one request to
 * completion. It then reads the indicator text, the CVV length limit and the error text as one
 * string.
 */
package com.lannotix.fort.android.sdk.request;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.*;

import com.google.android.material.textfield.TextInputLayout;
import com.shamanland.fonticon.FontIconView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CardBinValidatorAsyncRequestTest {
    private static String gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        Process process = new ProcessBuilder("node", "stubs/gateway.js").start();
        // The gateway process is killed when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // The stub's first output line is taken as the gateway base URL. This line blocks until
        // the stub prints it.
        gateway = new Scanner(process.getInputStream()).nextLine();
    }

    private String check(String cardNumber, String environment) throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FontIconView indicator = new FontIconView(activity);
        EditText cardNumberET = new EditText(activity), cvvET = new EditText(activity);
        TextView errorTV = new TextView(activity);
        cardNumberET.setText(cardNumber);
        new CardBinValidatorAsyncRequest(indicator, cardNumber, environment, activity, cardNumberET, cvvET,
                true, errorTV, new TextInputLayout(activity), Map.of("payment_option", "VISA")).execute().get();
        // Idling the main looper runs the UI updates posted by the request.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return indicator.getText() + " " + ((InputFilter.LengthFilter) cvvET.getFilters()[0]).getMax() + " " + errorTV.getText();
    }

    @Test
    public void gatewayCardTypeUpdatesCardForm() throws Exception {
        // The AMEX number passes the checksum, but the payment option is VISA, so the card-type
        // error is expected alongside the 4-digit CVV limit.
        assertEquals("AMEX 4 Card type not accepted", check("378282246310005", gateway));
        assertEquals("VISA 3 ", check("4111111111111111", gateway));
    }

    @Test
    public void invalidNumberOrFailureShowsError() throws Exception {
        assertEquals("VISA 3 Invalid card number", check("4111111111111112", gateway));
        // An empty number is expected to leave the indicator blank and fail as invalid.
        assertEquals(" 3 Invalid card number", check("", gateway));
        // With no environment, the expected result is a blank indicator and the card-type error.
        assertEquals(" 3 Card type not accepted", check("4111111111111111", null));
    }
}
