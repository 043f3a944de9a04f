/*
 * Background step that refreshes the product list. doWork assigns licenses and, given route data,
 * sorts the products; onFinished then rebuilds the list items from screen.products. Items are
 * appended in array order, so a selected index maps directly into products.
 */
package unnamed;

class LoadProductsTask extends BackgroundTask{

    final ProductListScreen screen;
    final LicenseApi country;
    final RouteSegment[] routeData;
    final GeoPoint currentLocation;

    LoadProductsTask(ProductListScreen screen, LicenseApi licenseApi, RouteSegment[] routeData,
            GeoPoint currentLocation){
        this.screen = screen;
        this.country = licenseApi;
        this.routeData = routeData;
        this.currentLocation = currentLocation;
    }

    public void doWork(){

        // Licenses are assigned before sorting because sortProducts drops licensed products.
        ProductCatalog.getInstance().reset();
        if(country != null){
            ProductCatalog.getInstance().applyLicenses(country);
        }

        // Without route data the screen holds the catalog's own array in declared order, with no
        // section headers.
        screen.products = ProductCatalog.getInstance().getProducts();

        if(routeData != null && routeData.length > 0){
            screen.products = ProductCatalog.sortProducts(screen.products, routeData,
                    currentLocation, false);
        }
    }

    public void onFinished(){
        screen.clear();
        if(screen.products != null){
            for(int i = 0; i < screen.products.length; i++){
                MenuItem2 item = ProductListScreen.createListItem(screen.products[i]);
                screen.appendItem(item);
            }
        }
        // Items appended above stay listed; a recorded error only adds a dialog.
        if(error != null){
            Logger.errorDialog("Fehler beim Holen der Produkt-Informationen!", error);
        }
        screen.setLayout((Layout) null);
    }
}
