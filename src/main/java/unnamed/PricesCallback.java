/*
 * Applies downloaded prices to the list's products, then finishes the LoadDetailsTask so the
 * detail view opens.
 */
package unnamed;

class PricesCallback implements ProductsListener{

    final LoadDetailsTask task;

    PricesCallback(LoadDetailsTask task){
        this.task = task;
    }

    public void onProductsLoaded(ProductPrice[] productPrices){
        ProductListScreen.applyPrices(task.screen.products, productPrices);
        task.finish();
    }

}
