package unnamed;

import android.widget.HorizontalScrollView;

/**
 * Jumps the scroll view to a fixed x offset without animation; fp is kept but not used.
 */
class ScrollToRunnable implements Runnable {

	final PagedScrollView fp;
	final HorizontalScrollView sv;
	final int lf;

	ScrollToRunnable(PagedScrollView flipper, HorizontalScrollView view, int left) {
		this.fp = flipper;
		this.sv = view;
		lf = left;
	}

	public void run() {
		sv.scrollTo(lf, 0);
	}
}
