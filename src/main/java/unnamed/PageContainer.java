/*
 * Lays out a content frame and, when shown, a PagedScrollView whose horizontal strip holds page
 * views sized to the scroller's page width and height. The orientation is vertical when MIDlet.h()
 * returns 0 and horizontal otherwise. updateOrientation detaches the scroller and resizes the
 * pages, and setScrollerVisible(true) adds it back. Frame children are shown and hidden by
 * runnables posted through ViewManager.post.
 */
package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

public class PageContainer extends LinearLayout
{

	FrameLayout frame;
	private Display display;
	private PagedScrollView scroller;
	private LinearLayout strip;
    private static float SCROLL_FRICTION = 0.2f;

	protected PageContainer() 
	{
		super(MIDlet.a());	
		// The scroller does not exist yet, so this call only sets the orientation; the scroller
		// stays detached until setScrollerVisible(true).
		updateOrientation();
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		setFocusable(true);
		setFocusableInTouchMode(true);		
		if(display == null)
		{
			display = ((WindowManager)MIDlet.a().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		}
		
		// add content frame
		frame = new FrameLayout(MIDlet.a());
		addView(frame);
		
		// add scroller
		scroller = new PagedScrollView(3);
		scroller.setBackgroundColor(0xFFDFDFDF);
		strip = new LinearLayout(MIDlet.a());
		strip.setOrientation(HORIZONTAL);
		strip.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		strip.setBackgroundColor(0xFFDFDFDF);
		scroller.addView(strip);
		
		if(MIDlet.f_())
		{		
			// MIDlet.f_() selects the multi-pointer listener; otherwise only the frame's focused
			// ScrollableItem receives touches.
			frame.setOnTouchListener(new MultiTouchListener());
		}
		else
		{
			frame.setOnTouchListener(new SingleTouchListener());
		}
	}

	
	public void addPage(Object pageView) 
	{
		View v = (View)pageView;
		// A view already in the strip is ignored; a new page gets the current page size, and the
		// scroll to it happens later on the UI queue.
		if(strip.indexOfChild(v) == -1)
		{
			int w, h;
			w = scroller.computePageWidth();
			h = scroller.computePageHeight();
			if(v instanceof OverlayBar)
			{
				((OverlayBar)v).setLayoutParams(new LayoutParams(w, h));
			}
			v.setMinimumWidth(w);
			v.setMinimumHeight(h);
			strip.addView(v);
			
			scroller.scrollToChild(v);
			
		}
	}

	public void removePage(Object pageView) 
	{
		strip.removeView((View)pageView);		
	}
	
	public int getPageCount()
	{
		return frame == null
				? 0
				: strip.getChildCount();
	}
	
	public int getPageSize()
	{
		return scroller == null
				? 0
				: scroller.computePageHeight();
	}
	
	private void resizeChildren()
	{
		if(frame == null) return;
		
		// setting individual sizes
		int cc = strip.getChildCount();
		int w, h;
		w = scroller.computePageWidth();
		h = scroller.computePageHeight();
		
		for(int i=0; i < cc; i++)
		{
			View v = strip.getChildAt(i);
			if(v instanceof OverlayBar)
			{
				((OverlayBar)v).setLayoutParams(new LayoutParams(w, h));
			}
			v.setMinimumWidth(w);
			v.setMinimumHeight(h);
		}
	}
	
	public boolean postShow(Object widget) {
		
		if(frame != null && ViewManager.instance != null && widget instanceof View)
		{			
			// The work runs later on the UI thread, and both postShow and postHide return true
			// whether or not anything was posted.
			ViewManager.instance.post(new ShowChildRunnable(this, widget, this));			
			postInvalidate();
		}			
		return true;
	}
	
    public boolean postHide(Object widget) {
		
		if(frame != null && ViewManager.instance != null && widget instanceof View)
		{			
			ViewManager.instance.post(new HideChildRunnable(this, widget, this));			
			postInvalidate();
		}		
		return true;
		
	}
	
	public void updateOrientation()
	{		
		if (MIDlet.h() == 0)
		{
			setOrientation(VERTICAL);
		}
		else
		{
			setOrientation(HORIZONTAL);
		}		

		if(scroller != null)
        {
			removeView(scroller);
            resizeChildren();
        }
	}
	
	public boolean isScrollerDetached()
	{
		return indexOfChild(scroller) == -1;
	}
	
	public void setScrollerVisible(boolean value)
	{
		if(value)
		{
			if(isScrollerDetached())
			{
                scroller.updateLayout();
				// Index 0 puts the scroller before the frame, above it in a vertical layout and to
				// its left in a horizontal one; updateLayout first fits it to the current
				// orientation.
				addView(scroller, 0);
			}
		}
		else
		{
			removeView(scroller);
		}
        invalidate();
	}
}
