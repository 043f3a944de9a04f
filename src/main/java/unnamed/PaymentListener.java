/*
 * Receives the result of a started purchase.
 */
package unnamed;

public interface PaymentListener{
	void onPaymentFinished(PaymentResult paymentResult);
}
