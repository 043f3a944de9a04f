/*
 * Describes one purchase: the product id and the listener that receives the PaymentResult. The
 * other fields keep their defaults unless set directly.
 */
package unnamed;

public class PaymentRequest{
	public String productId;
	public PaymentListener paymentListener;
	public int requestCode;
    public String errorMessage;
	public PaymentProvider provider;

	/**
	 * Checks the listener before the product id, so only the first missing one is reported. The
	 * checked Exception leaves through sneakyThrow without being declared.
	 */
	public void validate(){
		try{
			if(paymentListener == null)
				throw new Exception("AppPaymentRequest.mPaymentFinished must not be null!");

			if(productId == null)
				throw new Exception("AppPaymentRequest.mProductId must not be null!");
		}
		catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	public PaymentRequest(String productId, PaymentListener paymentListener){
		super();
		this.productId = productId;
		this.paymentListener = paymentListener;
	}

	// rethrows the checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
		// The cast is erased, so no ClassCastException occurs and the original throwable
		// propagates; the method never returns normally.
		throw (T) thrown;
	}
}
