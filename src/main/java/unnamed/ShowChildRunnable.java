/*
 * Runs on the UI thread through PageContainer.postShow. It makes a view visible in the container's
 * frame, adding the view first if the frame lacks it, then raises the anchor; errors are only
 * printed.
 */
package unnamed;

import android.view.View;

class ShowChildRunnable implements Runnable {

	final PageContainer container;
	final Object view;
	final View anchor;
	

	ShowChildRunnable(PageContainer container, Object view, View anchor) {
		this.container = container;
		this.view = view;
		this.anchor = anchor;
	}

	public void run() {
				
		View r = (View) view;
		
		try
		{
		    if(container.frame.indexOfChild(r) != -1)
		    {
		    	r.setVisibility(View.VISIBLE);
		    	container.frame.bringChildToFront(anchor);
		    }		
		    else
		    {
		    	boolean handled = false;
		    	if(view instanceof SizeProvider)
                {
		    		SizeProvider s = (SizeProvider)view;
                    int cc = container.frame.getChildCount();
                    // A SizeProvider goes before the first child whose size is larger, which keeps
                    // sizes ascending so larger ones are drawn on top. For example, children of
                    // sizes 1 and 3 with a new 2 give index 1. Equal sizes, no larger child, or
                    // other kinds of view are appended at the end.
                    for(int i = 0; !handled && i < cc; i++)
                    {
                        View c = container.frame.getChildAt(i);
                        if(c instanceof SizeProvider)
                        {
                        	SizeProvider cs = (SizeProvider)c;
                            if(cs.getSize() > s.getSize())
                            {
                            	container.frame.addView(r, i);
                                handled = true;
                            }
                        }
                    }
                }		    	
		    		    	
		        if(!handled)
		        {
		        	container.frame.addView(r);
		        }
		        
		        	r.setVisibility(View.VISIBLE);
		        	container.frame.bringChildToFront(anchor);
		    }		    
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
