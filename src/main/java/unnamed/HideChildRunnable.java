/*
 * Runs on the UI thread through PageContainer.postHide: it hides the view if the container's frame
 * holds it, then raises the anchor; errors are only printed.
 */
package unnamed;

import android.view.View;

class HideChildRunnable implements Runnable {

	final PageContainer container;
	final Object view;
	final View anchor;
	

	HideChildRunnable(PageContainer container, Object view, View anchor) {
		this.container = container;
		this.view = view;
		this.anchor = anchor;
	}

	public void run() {
				
		View r = (View) view;
		
		try
		{
		    if(container.frame.indexOfChild(r) >= 0)
		    {
		    	r.setVisibility(View.INVISIBLE);
		    }
		    
		    container.frame.bringChildToFront(anchor);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
