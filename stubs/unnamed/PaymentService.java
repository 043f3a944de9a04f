package unnamed;

/**
 * Stand-in for the app store, which can't be had here: it knows a price for every product and
 * answers every purchase unpaid.
 */
public class PaymentService implements PaymentProvider {
    private static PaymentService instance;

    public static PaymentService getInstance() {
        if (instance == null) {
            instance = new PaymentService();
        }
        return instance;
    }

    public Platform getPlatform() {
        return Platform.SHOP;
    }

    public boolean isReady() {
        return true;
    }

    public void fetchProducts(String[] productIds, ProductsListener listener) {
        ProductPrice[] prices = new ProductPrice[productIds.length];
        for (int i = 0; i < prices.length; i++) {
            prices[i] = new ProductPrice(productIds[i], "9,99 EUR");
        }
        listener.onProductsLoaded(prices);
    }

    public void purchase(PaymentRequest request) {
        request.validate();
        request.paymentListener.onPaymentFinished(PaymentResult.createFailure(this, request.productId, "unpaid"));
    }
}
