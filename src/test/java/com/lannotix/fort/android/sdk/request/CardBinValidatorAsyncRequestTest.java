package com.lannotix.fort.android.sdk.request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.*;

import com.google.android.material.textfield.TextInputLayout;
import com.lannotix.fort.android.sdk.R;
import com.lannotix.fort.android.sdk.activities.services.CreditPaymentService;
import com.lannotix.fort.android.sdk.base.FortSdkCache;
import com.shamanland.fonticon.FontIconView;

import gateway.ValidateGateway;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardBinValidatorAsyncRequestTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final FontIconView indicator = new FontIconView(activity);
    private final EditText cardNumberET = new EditText(activity), cvvET = new EditText(activity);
    private final TextView errorTV = new TextView(activity);
    private final TextInputLayout cardNumberIL = new TextInputLayout(activity);
    private String gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = "https://localhost:" + ValidateGateway.start(0).getAddress().getPort();
    }

    private CardBinValidatorAsyncRequest task(String environment, String cardNumber, String paymentOption) {
        cardNumberET.setText(cardNumber);
        return new CardBinValidatorAsyncRequest(indicator, cardNumber, environment, activity, cardNumberET, cvvET,
                paymentOption != null, errorTV, cardNumberIL, Map.of("payment_option", "" + paymentOption));
    }

    private void check(String environment, String cardNumber, String paymentOption) throws Exception {
        task(environment, cardNumber, paymentOption).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void binCheckSetsCardTypeAndViews() throws Exception {
        check(gateway, "378282246310005", null);
        assertEquals("AMEX", FortSdkCache.CARD_TYPE_FROM_BIN_DETECTOR);
        assertEquals("AMEX", indicator.getText().toString());
        assertEquals(4, ((InputFilter.LengthFilter) cvvET.getFilters()[0]).getMax());
        check(gateway, "4111111111111111", null);
        assertEquals("VISA", indicator.getText().toString());
    }

    @Test
    public void specificPaymentOptionShowsErrorForOtherType() throws Exception {
        check(gateway, "5555555555554444", "VISA");
        assertEquals(activity.getString(R.string.pf_card_type_not_allowed), cardNumberIL.getError());
        check(gateway, "4111111111111111", "VISA");
        assertNull(cardNumberIL.getError());
    }

    @Test
    public void failureEndsWithNoCardType() throws Exception {
        for (String environment : new String[]{null, "https://localhost:1"}) {
            indicator.setText("VISA");
            check(environment, "4111111111111111", null);
            assertNull(FortSdkCache.CARD_TYPE_FROM_BIN_DETECTOR);
            assertEquals("", indicator.getText().toString());
        }
    }

    @Test
    public void cancelledTaskLeavesViewsUntouched() {
        CardBinValidatorAsyncRequest task = task(gateway, "378282246310005", null);
        task.cancel(true);
        task.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", indicator.getText().toString());
    }

    @Test
    public void cardNumberMustBeDigitsThatPassLuhn() {
        for (String number : new String[]{"", "4111111111111112", "4111-1111-1111-1111"}) {
            new CreditPaymentService().validateCardNumber(activity, Map.of(), number, errorTV, cardNumberIL, false, null);
            assertEquals(activity.getString(R.string.pf_invalid_card_number), cardNumberIL.getError());
        }
    }
}
