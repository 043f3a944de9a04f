/*
 * Collects menu requests, later builds them into an ItemList and dispatches selections back to
 * each request's callback. request() records an entry; runPending() appends every entry to the
 * list and maps the returned item IDs to entries; fire() looks an ID up in that map. Until
 * runPending has run, fire finds nothing.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class CallbackQueue
implements RequestHandler
{
    /**
     * Each entry is Object[]{name, iconName, callback, param, label}, so the label sits at index 4
     * and the callback at index 2.
     */
    private Vector     entries = new Vector();
    /**
     * Maps item ID (as Integer) to its entry array; rebuilt by each runPending.
     */
    private Hashtable  results = new Hashtable();
    
    
    public CallbackQueue()
    {
    }
    
    
    /**
     * add request to queue
     */
    @Override
    public Object request(final String name, final String iconName, final String label,
        final Callback c, final Object param)
    {
        // The array itself is returned as the request's identifier.
        final Object[] ob = new Object[]{name, iconName, c, param, label};
        entries.addElement(ob);
        return ob;
    }
    
    
    @Override
    public boolean matches(final Object identifier)
    {
        // Arrays compare by identity, so only the exact array returned by request matches.
        return entries.contains(identifier);
    }
    
    
    @Override
    public void release()
    {
    }
    
    
    /**
     * all enqueued requests will be added to the appropriate model
     */
    public void runPending(final ItemList m)
    {
        // Only the ID map is cleared; entries stay, so a second run appends every entry again
        // under new IDs.
        results.clear();
        final ItemList list = (m instanceof ItemList)
                            ? m
                            : null;
                            
        for ( int i = 0, count = entries.size(); i < count; i++ )
        {
            final Object[]    ob = (Object[]) entries.elementAt(i);
            final String    name = (String) ob[0];
            final String iconPath= (String) ob[1];
            final String  label  = (String) ob[4];
            
            final BitmapImage         img;
            
            // A missing icon path gives an item without an image instead of a load attempt.
            if ( iconPath == null )
            {
                img = null;
            }
            else
            {
                img = ImageLoader.load(iconPath);
            }
            
            
            final int             id = ( list == null )
                                     ? m.append(name, img)
                                     : list.appendItem( new MenuItem2(name, img, label) );
                                     
            // Example: if appendItem returns 3 for the first entry, fire(3) later calls that
            // entry's callback with its param.
            results.put( new Integer(id), ob );
        }
    }
    
    
    /**
     * fires callback if appropriate and available
     * @param itemID id of item selected
     */
    public boolean fire(final int itemID)
    {
        final Object resultObj = results.get(new Integer(itemID));
                                             
        if ( resultObj != null )
        {
            final Object[] o = (Object[]) resultObj;
            final Callback c = (Callback) o[2];
            // The stored param goes to onEvent; returning true tells the caller that the ID
            // belonged to a request.
            c.onEvent( o[3] );
            return true;
        }
        
        return false;
    }
    
}
