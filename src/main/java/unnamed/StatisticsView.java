/*
 * A statistics overlay made of a bar area, markers, a ticker and labels, drawn on the given
 * Renderer. Only the bar area gets bounds of its own; the markers, ticker and labels take their
 * areas from it, so resize and scrollBy set the bars first. The running flag gates painting, hit
 * tests and page turning. tick turns the ticker page at most once per Settings.pageIntervalMs, and
 * only when automatic paging is on and the ticker is neither busy nor locked. Touch handling is
 * split: hitAny forwards the press to the ticker and markers, and pressMarker forwards the release
 * and calls the abstract onMarkerPressed for a selected marker.
 */
package unnamed;

import java.util.Timer;

/**
 * Statistics overlay made of a bar area, markers, a ticker and labels.
 */
public abstract class StatisticsView implements StatisticsObserver, StatisticsChangeListener, Overlay {
	
	private BarArea bars = null;

	private StatisticsTicker ticker = null;

	private MarkerBar markers = null;

	private LabelBar labels = null;

	private Renderer canvas = null;

	private StatisticsManager eventBus = null;

	private Timer timer = null;

	/**
	 * The millisecond time of the last page attempt; it starts at 0, so the first eligible tick
	 * fires at once.
	 */
	private long lastRefresh = 0;

	private int gap = 0;

	private boolean running = false;

	private int width;
	private int height;
	private static int defaultDelay = 1000;
	
	public StatisticsView(Renderer canvas) {
		
		this.eventBus = StatisticsManagerImpl.getInstance();
		this.eventBus.addListener(this);

		this.canvas = canvas;
		this.bars = new BarArea();
		this.markers = new MarkerBar();
		this.ticker = new StatisticsTicker(this.canvas);
		this.labels = new LabelBar(this.canvas);
		
		this.gap = 50;
		
		// Called last because it configures the parts created above. Width and height start at 0,
		// so a 0x0 canvas would return early and leave them unconfigured.
		this.resize(canvas.getWidth(), canvas.getHeight());

	}

	@Override
	public boolean paint(Graphics gfx) {

		// Returns false while stopped, and nothing is drawn then.
		if (this.running) {
			
			this.bars.paint(gfx);
			this.markers.paint(gfx);
			this.ticker.paint(gfx);
			this.labels.paint(gfx);

		}

		return this.running;

	}

	public void refreshIfPending() {

		// The page advances only when the view is running, automatic paging is on, and the ticker
		// is neither busy nor locked.
		if (this.running && !this.ticker.isBusy() && Settings.getInstance().autoPageChange && !this.ticker.isLocked()) {
			this.ticker.nextPage();
		}

	}

	public boolean hitBars(int x, int y) {

		if (this.running) {
			return this.bars.contains(x, y);
		}

		return false;
	}

	@Override
	public void resize(int width, int height) {

		// Skips the whole layout when the size has not changed, so images are not reloaded.
		if (this.width == width && this.height == height) {
			return;
		}
		
		this.width = width;
		this.height = height;

		int alignment;

		// top of the bars in thousandths of the height
		int barHeight = 675;

		int fontSize;

		boolean smallLayout = false;
		
		// force new layout...
		this.ticker.needsLayout = true;
		
        // A square or wider screen counts as landscape (alignment 2).
        if(width < height){
        	alignment = 1;
        } else {
        	alignment = 2;
        }

		// Example: portrait at width 400 keeps the 675 bar top with font size 16, while width 250
		// or less drops to 650, size 8 and the compact ticker.
		if (alignment == 1) {
			
			if (width > 450) {				
				
				barHeight = 725;
                fontSize = 16;

			}else if (width > 350) {

                fontSize = 16;

			}else if (width > 250) {

                fontSize = 11;

			}else {

                barHeight = 650;
                fontSize = 8;

                smallLayout = true;
			}

		}else {

			// Landscape steps: 800 and up gives 700/16, 600 to 799 gives 675/12, 400 to 599 gives
			// 650/11, and below 400 gives 650/8 compact.
			if (width >= 800) {
				
                barHeight = 700;
                fontSize = 16;

			}else if (width >= 600) {

                fontSize = 12;

			} else if (width >= 400) {

                barHeight = 650;
                fontSize = 11;

			} else {

                barHeight = 650;
                fontSize = 8;

                smallLayout = true;

			}

		}
		
        // Example: height 800 with barHeight 675 puts the bar area at y = 675*800/1000 = 540.
        this.bars.setBounds(0, (barHeight*height)/1000, width, height);
        this.bars.setImage(ImageLoader.loadOriginal("statistic_start.png").getBitmap());


        this.bars.setOutlined(false);
		this.bars.setBackgroundColor(0xC0E0E0E0);

		// Must follow bars.setBounds, because the marker, ticker and label areas come from the
		// bars' current geometry.
		this.markers.setArea(this.bars.getMarkerArea());
        this.markers.setStartImage(ImageLoader.loadOriginal("statistic_start.png"));
        this.markers.setStopImage(ImageLoader.loadOriginal("statistic_stop.png"));
        this.markers.setPropertiesImage(ImageLoader.loadOriginal("statistic_prop.png"));
		this.markers.setOutlined(false);

		this.ticker.setArea(this.bars.getTickerArea());
		this.ticker.setAlignment(alignment);
		this.ticker.setTextColor(0xFFFFFF);
		this.ticker.setOutlined(true);
		this.ticker.setCompact(smallLayout);
		this.ticker.setFontSize(fontSize);
		this.ticker.setLabels(this.labels);

		this.labels.setArea(this.bars.getLabelArea());
		this.labels.setOutlined(false);
		this.labels.setBackgroundColor(0x454545);
		this.labels.setTextColor(0xffffff);

	}

	@Override
	public boolean hitAny(int x, int y) {

		// Short-circuits, so the markers are not pressed when the ticker accepts the press.
		return this.ticker.press(x, y) || this.markers.press(x, y);

	}

	public boolean hitTicker(int x, int y) {

		return this.ticker.contains(x, y);

	}

	@Override
	public boolean pressMarker(int x, int y) {

		boolean pressed = true;
		
		// force new layout...
		this.ticker.needsLayout = true;
		
		// The ticker gets every release, but only a marker release counts as handled.
		this.ticker.release(x, y);

		if (this.markers.release(x, y)) {

			// The value returned by onMarkerPressed is not used.
			this.onMarkerPressed(this.markers.getSelected());
			
			this.canvas.repaint();
		
		} else {

			pressed = false;
		
		}

		return pressed;

	}

	/**
	 * Called with markers.getSelected() after a release selected a marker, just before the canvas
	 * repaints.
	 */
	public abstract int onMarkerPressed(int index);

	/**
	 * Checks if the statistics screen is active/running.
	 */
	@Override
	public boolean isRunning() {
		return this.running;
	}

	@Override
	public void setRunning(boolean state) {
	
		// This flag decides whether paint, hitBars, refreshIfPending and tick do anything.
		this.running = state;
		
		// force new layout...
		this.ticker.needsLayout = true;
		
		this.bars.setActive(state);
		this.markers.setActive(state);
		this.ticker.setActive(state);

	}

	/** Lines the bars up with the given corner, as scrollBy does with an offset. */
	public void setAnchor(int[] position) {
		// Only the second element is used, so the array needs at least two entries.
		scrollBy(position[1]);
	}

	public void scrollBy(int offset) {

		// Example: an offset of 10 sets the bars' offset to -(10 + 15) = -25.
		this.bars.setOffset((offset + 15) * -1);

		// The sub-areas are re-derived because they depend on the bars' new offset.
		this.markers.setArea(this.bars.getMarkerArea());
		this.ticker.setArea(this.bars.getTickerArea());
		this.labels.setArea(this.bars.getLabelArea());

	}

	@Override
	public void start() {

		// force new layout...
		this.ticker.needsLayout = true;
		
		this.ticker.start();
	
	}

	public void stop() {

		// force new layout...
		this.ticker.needsLayout = true;
		
		this.ticker.stop();
	
	}

	public StatisticsManager getEventBus() {
		
		return this.eventBus;
	}

	@Override
	public void tick() {
		
		Settings settings;

		long currentTime;

		long delay;

		if (this.isRunning()) {
			
			// force new layout...
			this.ticker.needsLayout = true;
			
			currentTime = System.currentTimeMillis();

			settings = Settings.getInstance();
			delay = settings.pageIntervalMs;

			// Example: with an interval of 15000 and lastRefresh at 100000, a page step is tried
			// once the time passes 115000. An interval of 0 disables this.
			if (delay > 0 && delay
					+ this.lastRefresh < currentTime) {
				
				// Updated even if refreshIfPending skips because the ticker is busy or locked, so
				// the next attempt waits a full interval.
				this.lastRefresh = currentTime;

				this.refreshIfPending();
			
			}
		}
	}
}
