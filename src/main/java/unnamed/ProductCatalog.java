/*
 * Holds a fixed, lazily created catalog of purchasable products and the logic that ties them to
 * installed licenses and orders them for display. applyLicenses matches each product to a license
 * by a key built from map bytes and region. sortProducts then builds a display list of only the
 * unlicensed products, framed by section headers and grouped by route and current location.
 * getProducts hands out the catalog's own array, so licenses and prices set on its entries persist
 * across screens.
 */
package unnamed;

import java.util.Hashtable;

public class ProductCatalog{
    private static ProductCatalog instance;

    private Product[] products;
    private ProductListScreen listScreen;

    {
        // Six fixed entries. The last four pass the same map item, so they share mapBytes and
        // their keys differ only by region; the first two fall back to their own license item as
        // map data.
        products = new Product[]{
                new Product(LicenseApi.FULL_VERSION, "P01", "TrailBuddy Pro mit 3D",
                        "Offline Karten mit Vorladen, alle Zoomstufen, 3D",
                        "http://trailbuddy.example/wiki/index.php/Produkt_TrailBuddy_Vollversion",
                        Region.WORLD , null),

                new Product(LicenseApi.TOUR_SERVICE, "P05", "TrailBuddy Tourenservice",
                        "mehr als 70.000 Touren ",
                        "http://trailbuddy.example/wiki/index.php/Produkt_TrailBuddy_Tourenservice",
                        Region.WORLD , null),

                new Product(LicenseApi.KOMPASS_COMPLETE, "P07", "Kompass Komplett",
                        "Kompass Wanderkarte von Deutschland, Österreich, Nord-Italien",
                        "http://trailbuddy.example/wiki/index.php/Produkt_Kompass_Karte_Komplett",
                        Region.WORLD, LicenseApi.KOMPASS_MAP),

                new Product(LicenseApi.KOMPASS_DE, "P08", "Kompass Deutschland",
                        "Kompass Wanderkarte von Deutschland",
                        "http://trailbuddy.example/wiki/index.php/Produkt_Kompass_Karte_Deutschland",
                        new Region(5.240f, 47.100f, 18, 55.000f),
                        LicenseApi.KOMPASS_MAP),

                new Product(LicenseApi.KOMPASS_AT, "P09", "Kompass Österreich",
                        "Kompass Wanderkarte von Österreich",
                        "http://trailbuddy.example/wiki/index.php/Produkt_Kompass_Karte_Österreich",
                        new Region(9.249f, 46.328f, 18, 48.983f),
                        LicenseApi.KOMPASS_MAP),

                new Product(LicenseApi.KOMPASS_IT, "P10", "Kompass Nord-Italien",
                        "Kompass Wanderkarte von Nord-Italien",
                        "http://trailbuddy.example/wiki/index.php/Produkt_Kompass_Karte_Italien",
                        new Region(6.718f, 43.373f, 18, 47.043f),
                        LicenseApi.KOMPASS_MAP),

        };
    }

    private ProductCatalog(){
    }

    public Product[] getProducts(){
        return products;
    }

    /**
     * Each call builds a fresh list screen; loading, licensing and sorting then run in
     * LoadProductsTask.
     */
    public void show(LicenseApi licenseApi, RouteSegment[] routeData){
        listScreen = new ProductListScreen();
        listScreen.loadProducts(licenseApi, routeData);
    }

    public void reset(){
    }

    public void applyLicenses(LicenseApi licenseApi){
        // If findRecords returns null, nothing changes, and products keep whatever license earlier
        // calls assigned.
        LicenseEntry[] licenses = licenseApi.findRecords(null);
        if(licenses != null){
            Hashtable licensesByKey = new Hashtable();
            for(int i = 0; i < licenses.length; i++){
                // Licenses with equal keys overwrite each other, so the last one in the returned
                // order wins.
                licensesByKey.put(Product.keyOf(licenses[i]), licenses[i]);
            }
            Product[] products = getProducts();
            for(int i = 0; i < products.length; i++){
                Product product = products[i];
                // The region-specific key is tried first, then the region-less key. A license
                // whose region could not be read was keyed with "null" as region, so it matches
                // only the second lookup.
                product.license = (LicenseEntry) licensesByKey.get(product.getKey(true));
                if(product.license == null){
                    product.license = (LicenseEntry) licensesByKey.get(product.getKey(false));
                }
            }
        }
    }

    /**
     * Created on first use; all callers share this one catalog.
     */
    public static ProductCatalog getInstance(){
        if(instance == null){
            instance = new ProductCatalog();
        }

        return instance;
    }

    public static String[] getProductIds(Product[] products){
        // Section headers have a null code and are skipped, so the result can be shorter than the
        // input. For example, [header, P01, P05] yields {"P01", "P05"}.
        PointList pointList = new PointList();
        for(int i = 0; i < products.length; i++){
            Product product = products[i];
            if(product != null && product.code != null){
                pointList.add(product);
            }
        }

        String[] productIds = new String[pointList.size()];
        for(int i = 0; i < productIds.length; i++){
            productIds[i] = ((Product) pointList.get(i)).code;
        }
        return productIds;
    }

    /**
     * Sorts the products that have no license yet:
     *
     * 1) headline and products matching the route and the current location
     * 2) headlines and products matching the route but not the current location
     * 3) products outside the route.
     */
    public static Product[] sortProducts(Product[] products, RouteSegment[] routeData,
            GeoPoint currentLocation, boolean sortByPrice){
        // Sort by region & license.

        PointList regionProducts = new PointList();
        PointList allProducts = new PointList();
        PointList otherProducts = new PointList();

        Product[] sortedProducts;

        // The three headers are always emitted, so the result has at least three entries even when
        // every product is licensed.
        Product buyHeader = new SectionHeader("Freischalten:", "");
        Product regionHeader = new SectionHeader("", "");
        Product worldWideHeader = new SectionHeader("Kunden kauften auch:", "");

        // Headline
        regionProducts.add(buyHeader);
        allProducts.add(regionHeader);
        allProducts.add(worldWideHeader);

        for(int i = 0; i < products.length; i++){
            Product product = products[i];
            boolean isInRoute = matchesRegion(product.mapBytes, routeData);

            // Licensed products are dropped and never appear in the result.
            if(product.license == null){
                // Without a location or a product region the check counts as passed, so in-route
                // products go to the first group.
                boolean currentLocationInRegion = true;

                // check location only if route has bean set.
                if(currentLocation != null && product.region != null){
                    currentLocationInRegion = product.region.contains(currentLocation);
                }

                if(isInRoute){
                    if(currentLocationInRegion){
                        regionProducts.add(product);
                    } else{
                        allProducts.add(product);
                    }
                } else{
                    otherProducts.add(product); // outside route, listed last
                }
            }
        }

        // Final order is the buy header, in-route products whose region holds the location, the
        // two further headers, in-route products elsewhere, then products outside the route. For
        // example, A (route, inside), B (route, outside) and C (off route) give [buy header, A,
        // header, header, B, C].
        for(int i = 0; i < allProducts.size(); i++){
            regionProducts.add(allProducts.get(i));
        }

        for(int i = 0; i < otherProducts.size(); i++){
            regionProducts.add(otherProducts.get(i));
        }

        sortedProducts = new Product[regionProducts.size()];

        for(int i = 0; i < regionProducts.size(); i++){
            sortedProducts[i] = ((Product) regionProducts.get(i));
        }

        return sortedProducts;
    }

    /**
     * Passes the map key and each non-null segment key to Messages.matchesRange over the map key's
     * length. The first match returns true; a null or empty route returns false.
     */
    private static boolean matchesRegion(byte[] mapKeyBytes, RouteSegment[] routeData){
        if(routeData != null){
            for(int i = 0; i < routeData.length; i++){
                if(routeData[i] != null){
                    if(Messages.matchesRange(mapKeyBytes, 0, routeData[i].key, 0,
                            mapKeyBytes.length)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
