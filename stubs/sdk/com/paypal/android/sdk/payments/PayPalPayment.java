// Stand-in for the PayPal SDK's payment request (billing, not served by a registry).
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {
    public static final String PAYMENT_INTENT_SALE = "sale";

    private final BigDecimal amount;
    private final String currencyCode;
    private final String shortDescription;
    private String invoiceNumber;

    /**
     * This stub drops paymentIntent; the PayPal SDK keeps it on the payment.
     */
    public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.shortDescription = shortDescription;
    }

    public PayPalPayment invoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
        return this;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
