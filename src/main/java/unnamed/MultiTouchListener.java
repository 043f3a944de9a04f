/*
 * Routes the frame's touches to a ScrollableItem child, after first feeding each event to the
 * item's gesture detector. One-pointer events go to touchDown, touchMove and touchUp; events with
 * two or more pointers go to the multiTouch calls with the first and last pointer positions.
 * activePointerAction remembers the last one-pointer DOWN, so that a move that already carries a
 * second pointer can be treated as the start of a two-pointer gesture.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class MultiTouchListener implements View.OnTouchListener {
	
	ScrollableItem activeItem;
	int activePointerAction;
	
	@Override
	public boolean onTouch(View view, MotionEvent ev) 
	{				
		if(activeItem == null && view instanceof FrameLayout)
		{						
			FrameLayout frame = (FrameLayout)view;
			int count = frame.getChildCount();
			// The loop does not stop at a match, so the last ScrollableItem child wins; the field
			// is not cleared here, so that item keeps all later events.
			for(int i=0; i < count; i++)
			{
				View child = frame.getChildAt(i);
				if(child instanceof ScrollableItem)
				{
					activeItem = (ScrollableItem)child;
				}
			}						
		}
						
		if(activeItem != null)
		{			
			ScrollableItem si = activeItem;
			
			final int pointerCount = ev.getPointerCount();
			
			// feed the gesture detector
			si.gestureDetector.onTouchEvent(ev);
						
					
			int action = ev.getAction();
			
			// For more than one pointer, we need to have a special treatment:
			if(pointerCount > 1)
			{
				final int x = (int)ev.getX();
				final int y = (int)ev.getY();
				final int x2 = (int)ev.getX(pointerCount - 1);
				final int y2 = (int)ev.getY(pointerCount - 1);
				
				// a move right after a single down starts the two-pointer gesture
				if(activePointerAction == MotionEvent.ACTION_DOWN && MotionEvent.ACTION_MOVE == action)
				{
					// After this, activePointerAction is no longer DOWN, so further moves go to
					// multiTouchMove until the next one-pointer DOWN resets it.
					activePointerAction = MotionEvent.ACTION_POINTER_2_DOWN;
					action = activePointerAction;
				}
				
				switch(action)
				{
					case MotionEvent.ACTION_POINTER_2_DOWN:
						si.deltaX = 0;
		    			si.deltaY = 0;
		    			si.multiTouchDown(x, y, x2, y2);		    			
						break;
					case MotionEvent.ACTION_POINTER_2_UP:
						si.multiTouchUp(x, y, x2, y2);
						break;
					case MotionEvent.ACTION_MOVE:
						si.lastMoveTime = ev.getEventTime();
						si.multiTouchMove(x, y, x2, y2);
						break;
				}
			}
			else
			{			
				final int x = (int)ev.getX();
				final int y = (int)ev.getY();			
				switch (action) 
		        {
		        	case MotionEvent.ACTION_DOWN:
		        		si.deltaX = 0;
		    			si.deltaY = 0;
				    	si.touchDown(x, y);
				    	activePointerAction = action;
				    	break;
				    case MotionEvent.ACTION_MOVE:
				    	si.lastMoveTime = ev.getEventTime();
				    	si.touchMove(x, y);
				    	break;
				    case MotionEvent.ACTION_UP:
				    	si.touchUp(x, y);
				    	break;
		        }
			}			
			return true;
		}
		
		// When there is no ScrollableItem, the event is left unhandled.
		return false;
	}
}
