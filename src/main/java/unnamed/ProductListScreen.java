/*
 * Lists the catalog's products with lock icons and section headers, and opens a detail view for a
 * selected product. loadProducts switches to this screen behind a loading layout and runs
 * LoadProductsTask, which fills products and the list in the same order. Selecting a non-header
 * entry runs LoadDetailsTask, which prices products through applyPrices before showing
 * ProductDetailView.
 */
package unnamed;

import java.util.Hashtable;

public class ProductListScreen extends ItemList implements CommandListener{
    private static final Command DETAILS_ACTION = new Command("Details", 5, 1);
    private static final Command ENTER_LICENSE_ACTION = new Command(
            "Lizenz eingeben", 1, 1);
    ProductDetailView detailView;
    Product[] products;
    private Screen previousScreen;
    private LicenseApi country;

    /**
     * Prices are indexed by code, a later duplicate winning. Each coded product then gets its
     * match or null, overwriting any earlier price. For example, prices for P01 only and products
     * [header, P01, P05] leave P01 priced, P05 null and the header untouched.
     */
    static void applyPrices(Product[] products, ProductPrice[] prices){
        Hashtable pricesByCode = new Hashtable();
        for(int i = 0; i < prices.length; i++){
            pricesByCode.put(prices[i].code, prices[i]);
        }
        for(int i = 0; i < products.length; i++){
            if(products[i].code != null){
                products[i].price = (ProductPrice) pricesByCode.get(products[i].code);
            }
        }
    }

    /**
     * Headers become plain entries without an icon; products get one of two lock images depending
     * on whether a license is assigned.
     */
    static MenuItem2 createListItem(Product product){
        MenuItem2 item;
        if(product instanceof SectionHeader){
            item = new MenuItem2(product.name, null, "");
        }
        else{
            String lock = product.license == null ? "e_lock.png" : "ae_lock.png";
            BitmapImage lockIcon = ImageLoader.loadOriginal(lock);
            item = new MenuItem2(product.name, lockIcon, product.description);
        }
        return item;
    }

    public ProductListScreen(){
        super("Produkte", 3);
        addCommand(App.backCommand);
        addCommand(ENTER_LICENSE_ACTION);
        setSelectCommand(DETAILS_ACTION);
        setCommandListener(this);
    }

    /**
     * The loading layout is set first, and LoadDetailsTask clears it in onFinished. This screen is
     * passed as both the list and the parent.
     */
    private void loadDetails(final Product product){
        try{
            setLayout(new Layout("Lade Produkt-Info..."));
            TaskExecutor.execute(new LoadDetailsTask(this, true, product, this));
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public void loadProducts(LicenseApi licenseApi, RouteSegment[] routeData){
        this.country = licenseApi;
        // Captured before switching, so Back returns to the screen that opened the product list.
        this.previousScreen = App.getDisplay().getCurrent();
        setLayout(new Layout("Lade Produkte..."));
        App.getDisplay().setCurrent(this);
        GeoPoint localizer = null;

        // Location is looked up only with route data. If the lookup fails, localizer stays null,
        // and sortProducts treats every in-route product as matching the location.
        if(routeData != null && routeData.length > 0){
            try{
                localizer = AppContext2.getHost().getLocationService().getLastFix().getPosition();
            }
            catch(Exception e){
                Logger.error("Get currentLocation failed!", e);
            }
        }
        TaskExecutor.execute(new LoadProductsTask(this, licenseApi, routeData, localizer));
    }

    // implements CommandListener
    public void commandAction(Command command, Screen screen){
        try{
            if(command == App.backCommand){
                App.getDisplay().setCurrent(previousScreen);
                return;
            }

            if(command == ENTER_LICENSE_ACTION){
                country.showLicenseDialog();
                return;
            }

            // Selection is checked against products, which is null until loading finishes.
            int selection = getSelectedIndex();
            if(products == null || selection < 0 || selection >= products.length){
                Logger.hint("Kein Produkt ausgwählt! (" + selection + ")");
                return;
            }
            Product productByIndex = products[selection];
            // Headers are ignored, so selecting one does nothing.
            if(!(productByIndex instanceof SectionHeader)){
                if(command == DETAILS_ACTION){
                    loadDetails(productByIndex);
                }
            }
        }
        catch(Exception e){
            Logger.errorDialog("Fehler im Shop!", e);
        }

    }
}
