/*
 * Runs a PayPal payment through one shared instance. startPayPalService stores a configuration
 * with the client id and starts the service. doPayPalPay then opens PaymentActivity for a sale
 * under request code 11. confirmPayResult, fed from the activity's result callback, reports the
 * outcome to a DoResult listener. Each payment carries the config stored by the last start call;
 * before any start, that config has no client id.
 */
package com.fenrotro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

/**
 * PayPal 支付：启动/停止服务，发起付款（请求码 11），解析付款结果并回调 DoResult
 */
public class PayPalHelper {
	public static final int REQUEST_CODE_PAYMENT = 11;
	private static final PayPalHelper instance = new PayPalHelper();
	private PayPalConfiguration config = new PayPalConfiguration();

	public static PayPalHelper getInstance() {
		return instance;
	}

	public void startPayPalService(Context context, String clientId) {
		config = new PayPalConfiguration().clientId(clientId);
		Intent intent = new Intent(context, PayPalService.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		context.startService(intent);
	}

	public void stopPayPalService(Context context) {
		context.stopService(new Intent(context, PayPalService.class));
	}

	public void doPayPalPay(Activity activity, String pay_id, String fee, String currency, String title) {
		// fee must be a decimal string such as "140.0"; other text makes new BigDecimal throw
		// NumberFormatException before the screen opens. pay_id travels as the invoice number.
		PayPalPayment payment = new PayPalPayment(new BigDecimal(fee), currency, title,
				PayPalPayment.PAYMENT_INTENT_SALE).invoiceNumber(pay_id);
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
		activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	public void confirmPayResult(Activity activity, int requestCode, int resultCode, Intent data, DoResult doResult) {
		// Results for other request codes are ignored, so every onActivityResult can be passed
		// through here.
		if (requestCode != REQUEST_CODE_PAYMENT) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// An OK result with no data or no confirmation extra is reported as
			// confirmNetWorkError, not as success.
			PaymentConfirmation confirm = data == null ? null
					: (PaymentConfirmation) data.getSerializableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
			if (confirm == null) {
				doResult.confirmNetWorkError();
				return;
			}
			// Hands back the invoice number set in doPayPalPay as pay_id and the payment id as
			// out_id.
			doResult.confirmSuccess(confirm.getPayment().getInvoiceNumber(), confirm.getPaymentId());
		} else if (resultCode == Activity.RESULT_CANCELED) {
			doResult.customerCanceled();
		} else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
			doResult.invalidPaymentConfiguration();
		}
	}

	public interface DoResult {
		void confirmSuccess(String pay_id, String out_id);

		void confirmNetWorkError();

		void confirmFuturePayment();

		void invalidPaymentConfiguration();

		void customerCanceled();
	}
}
