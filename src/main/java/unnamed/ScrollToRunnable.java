package unnamed;

import android.widget.HorizontalScrollView;

/**
 * Jumps the scroll view to a fixed x offset without animation; scroller is kept but not used.
 */
class ScrollToRunnable implements Runnable {

	final PagedScrollView scroller;
	final HorizontalScrollView view;
	final int left;

	ScrollToRunnable(PagedScrollView scroller, HorizontalScrollView view, int left) {
		this.scroller = scroller;
		this.view = view;
		this.left = left;
	}

	public void run() {
		view.scrollTo(left, 0);
	}
}
