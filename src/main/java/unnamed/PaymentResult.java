/*
 * Carries the outcome of one purchase and writes it into tracking attributes. Instances come only
 * from the two factories, which set provider from the provider's platform. addParams relies on
 * that, because it reads the provider's name unconditionally.
 */
package unnamed;

public class PaymentResult{
	public static final String ERROR_NONE = null;
	public static final String DEFAULT_VALUE = null;

	public boolean successful;
	public String error;
	public String productId;
	public Platform provider;
	public String transactionId;
	public String customerEmail;
	public String customerName;

	public static PaymentResult createSuccess(PaymentProvider providerInstance, String productIdArg, String transactionIdArg, String customerEmailArg, String customerNameArg){
		PaymentResult paymentResult = new PaymentResult();
		paymentResult.provider = providerInstance.getPlatform();
		paymentResult.successful = true;
		paymentResult.productId = productIdArg;
		paymentResult.transactionId = transactionIdArg;
		paymentResult.customerEmail = customerEmailArg;
		paymentResult.customerName = customerNameArg;
		return paymentResult;
	}

	/**
	 * Failure results keep productId and the customer fields null, so addParams omits those keys.
	 */
	public static PaymentResult createFailure(PaymentProvider providerInstance, String transactionIdArg, String errorMessage){
		PaymentResult paymentResult = new PaymentResult();
		paymentResult.provider = providerInstance.getPlatform();
		paymentResult.successful = false;
		paymentResult.transactionId = transactionIdArg;
		paymentResult.error = errorMessage;
		return paymentResult;
	}

	private PaymentResult(){
		super();
	}

	/**
	 * "inapp.successful" and "inapp.providerid" are always written; every other key is written
	 * only when its field is non-null.
	 */
	public void addParams(TrackAttributes params){
		boolean successful = this.successful;
		if(successful){
			params.put("inapp.successful", "true");
		} else{
			params.put("inapp.successful", "false");
		}

		String name = this.provider.getName();
		params.put("inapp.providerid", name);

		String error = this.error;
		if(error != null){
			params.put("inapp.error", error);
		}

		String productId = this.productId;
		if(productId != null){
			params.put("inapp.productid", productId);
		}

		String transactionId = this.transactionId;
		if(transactionId != null){
			params.put("inapp.transactionid", transactionId);
		}

		String customerEmail = this.customerEmail;
		if(customerEmail != null){
			params.put("inapp.customeremail", customerEmail);
		}

		String customerName = this.customerName;
		if(customerName != null){
			params.put("inapp.customername", customerName);
		}
	}
}
