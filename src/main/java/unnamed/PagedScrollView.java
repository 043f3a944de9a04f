/*
 * Pages a HorizontalScrollView whose single LinearLayout child holds pages of equal width. Page
 * width is the full display width when MIDlet.h() returns 0, and otherwise the width divided by
 * 2.5. The touch listener lets the view drag freely, then on release snaps to the previous, same
 * or next page by comparing the drag with a tenth of pageSize. currentPage stays within 0 to
 * pageCount - 1.
 */
package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

public class PagedScrollView extends HorizontalScrollView implements GestureDetector.OnGestureListener, View.OnTouchListener {

	
	private int lastHeight, lastWidth;
	private Display display;
	private LinearLayout pageStrip;
	private int targetScrollX = 0;
	private int pageCount = 0;
	private int currentPage = 0;
	private float lastRawX;
	private float downRawX = 0;
	private boolean awaitingDown = true;
	private int pageSize = 0;
	private boolean gesturesBlocked = true;
    private GestureDetector gestureDetector;

	
	public PagedScrollView(int pages)
	{
		this();
		this.pageCount = pages;
		pageSize = computePageWidth();
	    gestureDetector = new GestureDetector(this);
	    setOnTouchListener(this);
	}
	
	public PagedScrollView()
	{
		super(MIDlet.a());
		display = ((WindowManager)MIDlet.a().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		updateLayout();
	}
	
	
	public int computePageWidth()
	{		
		// Example: a display 1000 pixels wide gives 1000 when MIDlet.h() is 0 and 400 otherwise;
		// computePageHeight divides the height by 2.5 in the opposite case.
		return MIDlet.h() == 0 
				? display.getWidth()
				: (int)(display.getWidth() / 2.5);
	}
	
	public int computePageHeight()
	{
		return MIDlet.h() == 0 
				? (int)(display.getHeight() / 2.5) 
				: display.getHeight();
	}
	
	public void updateLayout()
	{		
		int w, h;
		w = computePageWidth();
		h = computePageHeight();

		// lastWidth and lastHeight start at 0, so the first call applies the layout, and later
		// calls do nothing unless the page size changed; pageSize follows w only while the strip
		// has children.
		if(lastWidth != w || lastHeight != h)
		{
			lastWidth = w; lastHeight = h;
			if (MIDlet.h() == 0)
			{
				setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, h));
			}
			else
			{
				setLayoutParams(new FrameLayout.LayoutParams(w, LayoutParams.FILL_PARENT));
			}
			
			if(pageStrip != null)
			{
				int cc = pageStrip.getChildCount();
				for(int i=0; i < cc; i++)
				{
					View v = pageStrip.getChildAt(i);
					if(h > 0)
					{
						v.setMinimumHeight(h);
					}

					if(w > 0)
					{
						pageSize = w;
						v.setMinimumWidth(w);
					}
				}
			}
		}
	}
	
	public void scrollToChild(View v)
	{
		int c = pageStrip.getChildCount();
		for (int i = 0; i < c; i++)
		{					
			if (v == pageStrip.getChildAt(i))
			{
				// The offset is the page index times pageSize, so index 2 with 400-pixel pages
				// scrolls to 800; posting defers the jump until after the current call returns.
				final int x = pageSize * i;
				post(new ScrollToRunnable(this, this, x));
			}
		}
	}
	
	@Override
	public void addView(View view)
	{
		// A HorizontalScrollView takes a single child, and here that child must be a LinearLayout
		// because paging reads its children.
		super.addView(view);
		pageStrip = (LinearLayout)view;		
	}	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// When the detector returns false, DOWN and MOVE return false so the scroll view's own
		// handling still drags the content; UP returns true, which replaces the default release
		// with the snap below.
		if (gestureDetector.onTouchEvent(event))
		{
	         return true;
		}
		else 
		{
		     boolean ret = gestureDetector.onTouchEvent(event);        	
		     final int x = (int)event.getRawX();
		     		     		     
		     switch (event.getAction()) 
		     {
		     	case MotionEvent.ACTION_DOWN:
		     		// a tap without a move starts and ends here
		     		downRawX = x;
		     		break;
		     	case MotionEvent.ACTION_MOVE:
		     		// The drag start is recorded on DOWN and again on the first MOVE, which UP
		     		// resets.
		     		if (awaitingDown)
		     		{
		     			downRawX = x;
		     			awaitingDown = false;
		     		}		     		
		     		
		     	     		
		     		break;
		     	case MotionEvent.ACTION_UP:			     		
		     		awaitingDown = true;
		     		lastRawX = x;			     		
		     		
		     		// Example: with 400-pixel pages the threshold is 40, so a drag from raw x 300
		     		// to 250 advances one page, while a 30-pixel drag snaps back to the current
		     		// page.
		     		int threshold = pageSize / 10;
		     		
		     		if (downRawX - lastRawX > threshold)
		     		{
		     			// next
		     			if (currentPage < (pageCount - 1))
		     			{			     				
		     				currentPage++;			     				
		     			}
		     		}
		     		else if (lastRawX - downRawX > threshold)
		     		{		     			
		     			// back
		     			if (currentPage > 0)
		     			{
		     				currentPage--;
		     			}			     			
		     		}		     		
		     		
		     		targetScrollX = (currentPage * pageSize);
		     		smoothScrollTo(targetScrollX, 0);			     		
		     		ret = true;
		     		break;
		     }		     
		        	      
		    return ret; 
		}
	}
	
	@Override
	public boolean onFling(MotionEvent evt1, MotionEvent evt2, float velX, float velY) {
	
		if(gesturesBlocked) return false;
		if(evt1 == null || evt2 == null)
		{
			return false;
		}
	    float f1 = evt1.getX();
	    float f2 = evt2.getX();	      	      
	    
	    // A fling counts only when the events are more than 300 pixels apart horizontally and the
	    // x velocity exceeds 300; a leftward fling advances a page.
	    if((f1 - f2) > 300 && Math.abs(velX) > 300)
	    {	    	
	    	if (currentPage < (pageCount - 1))
				{			     				
				currentPage++;			     				
				}
	    }
	    else if(f2 - f1 > 300 && Math.abs(velX) > 300)
	    {
	    	if (currentPage > 0)
				{			     				
				currentPage--;
				}
	    }
	    else
	    {
	    	return false;
	    }	    
	    targetScrollX = (currentPage * pageSize);
		smoothScrollTo(0, targetScrollX);		
		
	    return true;	      
    }
	
	@Override
	public void onLongPress(MotionEvent event) {
		
	}
	@Override
	public boolean onScroll(MotionEvent evt1, MotionEvent evt2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent event) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}
}
