package unnamed;

/**
 * The store's price of a product: the store's product code and the price as shown.
 */
public class ProductPrice {
    public final String code;
    /**
     * The price as the store formats it; it is not parsed.
     */
    public final String text;

    public ProductPrice(String code, String text) {
        this.code = code;
        this.text = text;
    }
}
