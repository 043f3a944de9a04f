package unnamed;

import java.util.Hashtable;

public class Platform{
    /** static map name to ENUM*/
    private static Hashtable byName = new Hashtable();

    /** the unique name of the provider */
    private String name;
    private boolean online;

    /**
     * Each constructor call registers itself in byName, so byName must be initialized above these
     * constants or the put would hit a null map.
     */
    public static Platform ANDROID = new Platform("android", true);
    public static Platform IPHONE = new Platform("iphone", true);
    public static Platform SHOP = new Platform("shop", false);


    private Platform(String name, boolean online){
        this.name = name;
        this.online = online;
        // Keys are stored lowercased, so lookups must lowercase the name too.
        byName.put(this.name.toLowerCase(), this);
    }

    /** @return the unique name of this provider */
    public String getName(){
        return this.name;
    }
   }
