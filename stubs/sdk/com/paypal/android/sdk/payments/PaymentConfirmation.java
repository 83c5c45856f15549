// Stand-in for the PayPal SDK's payment confirmation (billing, not served by a registry).
package com.paypal.android.sdk.payments;

import java.io.Serializable;

public class PaymentConfirmation implements Serializable {
    private final PayPalPayment payment;
    private final String paymentId;

    public PaymentConfirmation(PayPalPayment payment, String paymentId) {
        this.payment = payment;
        this.paymentId = paymentId;
    }

    public PayPalPayment getPayment() {
        return payment;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
