/*
 * Background step behind opening a product's detail view: it makes sure prices are present, then
 * replaces the loading layout with a ProductDetailView. The price fetch is asynchronous, so
 * finish() is called either here or by PricesCallback once prices arrive, and onFinished runs
 * after that.
 */
package unnamed;

class LoadDetailsTask extends BackgroundTask{

    final ProductListScreen screen;
    final Product product;

    final ProductListScreen parentScreen;

    LoadDetailsTask(ProductListScreen screen, boolean showProgress, Product product,
            ProductListScreen parentScreen){
        super(showProgress);
        this.screen = screen;
        this.product = product;
        this.parentScreen = parentScreen;
    }

    public void doWork(){
        // A price that is already set means the list was priced earlier, so nothing is fetched.
        if(product.price != null){
            finish();
            return;
        }

        // Prices for the whole list are requested in one call. If the service is not ready, the
        // view opens without a price and its buy action is refused.
        if(PaymentService.getInstance().isReady()){
            PaymentService.getInstance().fetchProducts(
                    ProductCatalog.getProductIds(screen.products), new PricesCallback(this));
        } else{
            finish();
        }

    }

    public void onFinished(){
        // Clears the loading layout set by ProductListScreen.loadDetails. If building the view
        // fails, a dialog reports it and the list stays current.
        screen.setLayout((Layout) null);
        try{
            parentScreen.detailView = new ProductDetailView(parentScreen, product);
            App.getDisplay().setCurrent(parentScreen.detailView);
        }
        catch(Exception e){
            Logger.errorDialog("Produkt Details anzeigen fehlgeschlagen!", e);
        }
    }

}
