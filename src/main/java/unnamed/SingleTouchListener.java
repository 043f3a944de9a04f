/*
 * Forwards the frame's touches to its focused child when that child is a ScrollableItem. Each
 * event goes first to the child's gesture detector, then down, move and up go to the child using
 * the first pointer's position, and down also resets the deltas. Otherwise the listener returns
 * false and leaves the event unhandled; the view passed in must be a FrameLayout.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class SingleTouchListener implements View.OnTouchListener {
	
	@Override
	public boolean onTouch(View view, MotionEvent ev) 
	{				
		FrameLayout frame = (FrameLayout)view;
		View child = frame.getFocusedChild();		
		if(child instanceof ScrollableItem)
		{
			ScrollableItem si = (ScrollableItem)child;
			si.gestureDetector.onTouchEvent(ev);
			final int x = (int)ev.getX();
			final int y = (int)ev.getY();			
			switch (ev.getAction()) 
	        {
	        	case MotionEvent.ACTION_DOWN:
	        		si.deltaX = 0;
	    			si.deltaY = 0;
			    	si.touchDown(x, y);
			    	break;
			    case MotionEvent.ACTION_MOVE:
			    	si.lastMoveTime = ev.getEventTime();
			    	si.touchMove(x, y);
			    	break;
			    case MotionEvent.ACTION_UP:
			    	si.touchUp(x, y);
			    	break;
	        }
			return true;
		}
		
		return false;
	}
}
