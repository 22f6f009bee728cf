/*
 * Checks a card number with the Luhn checksum and against the merchant's chosen payment option,
 * then shows any error on the form. It also sizes the card number and CVV inputs to the detected
 * card type.
 */
package com.lannotix.fort.android.sdk.activities.services;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.*;

import com.google.android.material.textfield.TextInputLayout;
import com.lannotix.fort.android.sdk.R;
import com.lannotix.fort.android.sdk.base.FortSdkCache;
import com.shamanland.fonticon.FontIconView;

import java.util.Map;

public class CreditPaymentService {

    public void validateCardNumber(Activity context, Map<String, Object> merchantRequestMap, String cardNumber, TextView cardNumberErrorTV, TextInputLayout cardNumberIL, boolean hasSpecificPaymentOption, View view) {
        int sum = 0;
        for (int i = 0; i < cardNumber.length(); i++) {
            // Counting from the right, every second digit is doubled, and digit/10 + digit%10 adds
            // the digits of the result. For example, 7 becomes 14, which adds 1+4=5, while an
            // undoubled 7 adds 7.
            int digit = (cardNumber.charAt(cardNumber.length() - 1 - i) - '0') * (i % 2 + 1);
            sum += digit / 10 + digit % 10;
        }
        // A number that is not all digits, including the empty string, or that fails the checksum,
        // is rejected before the card type is compared. On success the error is 0.
        int error = !cardNumber.matches("\\d+") || sum % 10 != 0 ? R.string.pf_invalid_card_number
                : hasSpecificPaymentOption && !merchantRequestMap.get("payment_option").equals(FortSdkCache.CARD_TYPE_FROM_BIN_DETECTOR)
                ? R.string.pf_card_type_not_allowed : 0;
        // Nothing is cleared when the number is valid, so an earlier error stays visible until it
        // is removed separately.
        if (error != 0) {
            cardNumberErrorTV.setText(error);
            cardNumberErrorTV.setVisibility(View.VISIBLE);
            cardNumberIL.setError(context.getString(error));
        }
    }

    public void updateCardViews(Activity context, boolean hasSpecificPaymentOption, String cardType, FontIconView cardTypeIndicator, EditText cardNumberET, EditText cvvET) {
        boolean amex = "AMEX".equals(cardType);
        cardTypeIndicator.setText(cardType);
        // AMEX cards allow 15 digits and a 4-digit CVV. Every other type allows 16 digits and a
        // 3-digit CVV.
        cardNumberET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(amex ? 15 : 16)});
        cvvET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(amex ? 4 : 3)});
    }
}
