package unnamed;

/**
 * A store backend that runs purchases and price lookups and reports results through listeners.
 */
public interface PaymentProvider{

	/** the platform of this provider */
	Platform getPlatform();

	/** Starts a purchase; the result goes to the request's listener.*/
	void purchase(PaymentRequest appPaymentRequest);

	/** Fetches the prices of the given products and passes them to the listener.*/
	void fetchProducts(String[] productIds, ProductsListener productsListener);


	boolean isReady();
}
