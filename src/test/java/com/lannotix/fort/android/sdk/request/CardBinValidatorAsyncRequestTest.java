package com.lannotix.fort.android.sdk.request;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.*;

import com.google.android.material.textfield.TextInputLayout;
import com.lannotix.fort.android.sdk.activities.services.CreditPaymentService;
import com.lannotix.fort.android.sdk.base.FortSdkCache;
import com.shamanland.fonticon.FontIconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardBinValidatorAsyncRequestTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final FontIconView indicator = new FontIconView(activity);
    private final EditText cardNumberET = new EditText(activity), cvvET = new EditText(activity);
    private final TextView errorTV = new TextView(activity);
    private final CreditPaymentService service = new CreditPaymentService();

    private CardBinValidatorAsyncRequest task(String environment) {
        cardNumberET.setText("4111111111111111");
        return new CardBinValidatorAsyncRequest(indicator, "4111111111111111", environment, activity, cardNumberET, cvvET,
                true, errorTV, new TextInputLayout(activity), Map.of("payment_option", "VISA"));
    }

    private int cvvLength() {
        return ((InputFilter.LengthFilter) cvvET.getFilters()[0]).getMax();
    }

    private String validate(String cardNumber, String cardType) {
        FortSdkCache.CARD_TYPE_FROM_BIN_DETECTOR = cardType;
        service.validateCardNumber(activity, Map.of("payment_option", "VISA"), cardNumber, errorTV, new TextInputLayout(activity), true, null);
        return errorTV.getText().toString();
    }

    @Test
    public void cardViewsFollowCardType() {
        service.updateCardViews(activity, false, "AMEX", indicator, cardNumberET, cvvET);
        assertEquals("AMEX", indicator.getText().toString());
        assertEquals(4, cvvLength());
    }

    @Test
    public void cardNumberMustPassLuhnAndBeOfThePaymentOption() {
        assertEquals("Card type not accepted", validate("5555555555554444", "MASTERCARD"));
        for (String number : new String[]{"4111111111111112", "", "4111-1111-1111-1111"}) {
            assertEquals("Invalid card number", validate(number, "VISA"));
        }
        assertEquals("", validate("4111111111111111", "VISA"));
    }

    @Test
    public void failureEndsWithNoCardType() throws Exception {
        for (String environment : new String[]{null, "https://localhost:1"}) {
            indicator.setText("VISA");
            task(environment).execute().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertNull(FortSdkCache.CARD_TYPE_FROM_BIN_DETECTOR);
            assertEquals("", indicator.getText().toString());
            assertEquals(3, cvvLength());
        }
    }

    @Test
    public void cancelledTaskLeavesViewsUntouched() {
        CardBinValidatorAsyncRequest task = task(null);
        task.cancel(true);
        task.execute();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cvvET.getFilters().length);
    }
}
