/*
 * A purchasable catalog item holding display texts, a price filled in after download, an assigned
 * license and two byte arrays. Its key is the hex of the map bytes plus "_" and the region's text.
 * ProductCatalog.applyLicenses compares that key with keyOf of each installed license. Info text
 * and image are loaded from resources named after the lowercased code.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class Product{
    public String code;
    public String name;
    public String description;
    public String url;
    public ProductPrice price;
    public Region region;
    public LicenseEntry license;

    public byte[] iconBytes;
    public byte[] mapBytes;

    public static String EMPTY = "";

    /**
     * key2 selects the region-specific key. False uses the text "null" as region, the same form
     * keyOf yields when a license's region cannot be read.
     */
    public String getKey(boolean key2){
        if(key2){
            return buildKey(mapBytes, region);
        }
        else{
            return buildKey(mapBytes, null);
        }
    }

    public static String keyOf(LicenseEntry license){
        Region region2 = null;
        try{
            region2 = license.getRegion();
        }
        catch(Exception e){
        }
        return buildKey(license.getKeyBytes(), region2);
    }

    private static String buildKey(byte[] keyBytes, Region region){
        return Messages.toHex(keyBytes) + "_" + region;
    }

    /**
     * Without map data, the icon item's contentId serves as map bytes too, so such a product's key
     * comes from its own license item.
     */
    public Product(LicenseItem iconData, String code, String name, String description,
            String url, Region region, LicenseItem mapData){
        if(iconData != null){
            iconBytes = iconData.contentId;
        }
        this.code = code;
        this.name = name;
        this.description = description;
        this.url = url;
        this.region = region;
        if(mapData != null){
            mapBytes = mapData.contentId;
        }
        else if(iconData != null){
            mapBytes = iconData.contentId;
        }
    }

    public String getInfo(){
        String info = EMPTY;
        try{
            info = new String(loadResource("info.txt"), "ISO-8859-1");
        }
        catch(Exception e){
        }
        return info;
    }

    /**
     * Returns null when the resource is missing or cannot be decoded.
     */
    public BitmapImage loadImage(){
        BitmapImage icon = null;
        try{
            byte[] bytes = loadResource("image.png");
            if(bytes != null){
                return BitmapImage.decodeStream(new ByteArrayInputStream(bytes));
            }
        }
        catch(Exception e){
            // really no icon
        }
        return icon;
    }

    private byte[] loadResource(String path){
        return ExportTask.readResource("res://" + code.toLowerCase() + "_" + path);
    }

}
