// Stand-in for the PayPal SDK's payment screen (billing, not served by a registry). It never
// reaches PayPal: it answers RESULT_CANCELED (unpaid) unless a test calls setPaidForTest(true);
// then RESULT_OK with a confirmation of the payment it was given. Without a payment in its
// extras it answers RESULT_EXTRAS_INVALID.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class PaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
    public static final int RESULT_EXTRAS_INVALID = 2;

    private static boolean paid = false;

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPalPayment payment = (PayPalPayment) getIntent().getSerializableExtra(EXTRA_PAYMENT);
        if (payment == null) {
            setResult(RESULT_EXTRAS_INVALID);
        } else if (!paid) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT_CONFIRMATION,
                    new PaymentConfirmation(payment, "PAY-" + UUID.randomUUID().toString().replace("-", "")));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
