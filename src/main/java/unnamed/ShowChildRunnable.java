package unnamed;

import android.view.View;

/**
 * Adds or reveals a view in the frame, then brings the anchor view to the front.
 */
class ShowChildRunnable implements Runnable {

	final PageContainer vf;
	final Object lf;
	final View av;
	

	ShowChildRunnable(PageContainer flipper, Object left, View anchorView) {
		this.vf = flipper;
		this.lf = left;
		this.av = anchorView;
	}

	public void run() {
				
		View r = (android.view.View)lf;
		
		try
		{
		    if(vf.frame.indexOfChild(r) != -1)
		    {
		    	r.setVisibility(View.VISIBLE);
		    	vf.frame.bringChildToFront(av);
		    }		
		    else
		    {
		    	boolean handled = false;
		    	// SizeProvider views are inserted before the first child with a larger size,
		    	// keeping the frame ordered by ascending size.
		    	if(lf instanceof SizeProvider)
                {
		    		SizeProvider s = (SizeProvider)lf;
                    int cc = vf.frame.getChildCount();
                    for(int i = 0; !handled && i < cc; i++)
                    {
                        View c = vf.frame.getChildAt(i);
                        if(c instanceof SizeProvider)
                        {
                        	SizeProvider cs = (SizeProvider)c;
                            if(cs.getSize() > s.getSize())
                            {
                            	vf.frame.addView(r, i);
                                handled = true;
                            }
                        }
                    }
                }		    	
		    		    	
		        if(!handled)
		        {
		        	vf.frame.addView(r);
		        }
		        
		        	r.setVisibility(View.VISIBLE);
		        	vf.frame.bringChildToFront(av);
		    }		    
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
