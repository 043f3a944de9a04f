package unnamed;

import android.view.View;

/**
 * Hides a frame child without removing it, then raises the anchor view; non-children are only
 * skipped.
 */
class HideChildRunnable implements Runnable {

	final PageContainer vf;
	final Object lf;
	final View av;
	

	HideChildRunnable(PageContainer flipper, Object left, View anchorView) {
		this.vf = flipper;
		this.lf = left;
		this.av = anchorView;
	}

	public void run() {
				
		View r = (android.view.View)lf;
		
		try
		{
		    if(vf.frame.indexOfChild(r) >= 0)
		    {
		    	r.setVisibility(View.INVISIBLE);
		    }
		    
		    vf.frame.bringChildToFront(av);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
