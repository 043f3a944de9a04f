/*
 * Receives the prices fetched for a set of product ids.
 */
package unnamed;

public interface ProductsListener{
	void onProductsLoaded(ProductPrice[] products);
}
