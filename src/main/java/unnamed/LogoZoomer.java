/*
 * Animates a zoomed image over either a given screenshot or a drawn grid, as the map task of a
 * MapLogo. zoomTo sets a five-frame linear scale ramp that paint advances one step per frame, and
 * setLevels stores the snap levels. Two-point gestures arrive through mousePressed, mouseDragged
 * and mouseReleased: the press records a baseline, the drag rescales live, and the release snaps
 * to the nearest level, writes it to logo.level and starts a ramp there. onFinish rewinds the task
 * and hands back the logo's pending action.
 */
package unnamed;

public class LogoZoomer extends MapTask {

	private float[] levels;
	
	private float targetScale;

	private float zoomStep;

	private int    frameCount; 

	private boolean zoomingIn;
	
	private boolean dragging;
	
	public BitmapImage image;

	private float currentScale;

	private BitmapImage backgroundImage;
	
	private MapLogo logo;

	public LogoZoomer(MapLogo logo, BitmapImage screenshot) {
		super(0, 0, logo.width, logo.height, 70, 5, 1, true);
		
		clipToBounds = false;	
		
		this.backgroundImage = screenshot;
		this.logo = logo;
		
		this.enabled = true;
	}
	
	public void setLevels(BitmapImage image, float[] levels) {	
		setDuration(10000, 3);
		
		this.image = image;		
		
		frameCount = 0;		
		currentScale = logo.scale;
		targetScale = logo.scale;
		
		this.levels = levels;
	}
	
	public void zoomTo(BitmapImage newImage, float startLvl, float targetLvl) {
		setDuration(5, 1);
		
		if (newImage != null) {
			image = newImage;
		}
				
		currentScale = startLvl;
		targetScale = targetLvl;
		
		zoomingIn = targetLvl > startLvl;		
		// The step is a fifth of the distance, so five frames land on the target: 1 to 2 goes 1.2,
		// 1.4, 1.6, 1.8, 2.0.
		zoomStep = zoomingIn ? (targetLvl - startLvl)/5 : (startLvl - targetLvl)/5;
		frameCount = 0;
	}
	
	@Override
	public Graphics createGraphics() {
		return null;
	}
	
	@Override
	public Graphics getSubGraphics(int width, int height) {
		return null;
	}

	@Override
	public void paint(Graphics g) {
		final float zoom;
		final int width;
		final int height;
		
		final int offX; 
		final int offY;

		if(backgroundImage == null) {
			// grid pattern as background
			g.setColor(-2236963);
			g.fillRect(0, 0, logo.width, logo.height);
			
			g.setColor(-5197648);
			int side = 0;
			
			// The cell side is a 25th of the longer edge, e.g. 32 px on 480 × 800; lines stop half
			// a cell before the far edge.
			if (logo.height > logo.width) {
				side = logo.height / 25;
			} else {
				side = logo.width / 25;
			}
			
			int max = logo.height - side/2;
			for (int y = 0; y < max; y+= side) {
				g.drawLine(0, y, logo.width, y);
			}
			max = logo.width - side/2;
			for (int x = 0; x < max; x+= side) {
				g.drawLine(x, 0, x, logo.height);
			}
		} else {
			g.drawImageAnchored(backgroundImage, 0, 0, 20);
		}
		
		// Because of short-circuit evaluation, frameCount only counts while state is not 3.
		if (3 != state
				&& frameCount++ < 5)	{
			
			currentScale = zoomingIn
					? currentScale + zoomStep
					: currentScale - zoomStep;
		}
		
		
		if (image == null || currentScale == 0){
			return;			
		}
		
		zoom = currentScale;
		
		// The image is centred at logo size times zoom: 480 × 800 at 0.5 draws 240 × 400 from
		// (120, 200).
		width  = (int)(logo.width  * zoom);				
		height = (int)(logo.height * zoom);
 
		offX = (logo.width - width) / 2;
		offY = (logo.height - height) / 2;

		drawImage(g, image, offX, offY, offX + width, offY + height);
	}
	
	public void drawImage(Graphics graphics, BitmapImage image, int l, int t, int r, int b) {
		
		// Draws only on a Renderable; any other Graphics gets nothing.
		if (graphics instanceof Renderable) {
			((Renderable) graphics).draw(image, l, t, r, b, false);
		}
	}

	@Override
	public Runnable onFinish() {
		// Resets frame and finished and hides the logo before returning its pending action.
		frame = 0;
		finished = false;
		logo.shown = false;
		
		return logo.pendingAction;
	}
	
	@Override
	public final void mousePressed(int x2, int y2, int x1, int y1) {
		dragging = true;

		x2 -= x1;				
		y2 -= y1;

		// Until the release, targetScale holds the squared distance between the two points as the
		// drag baseline.
		targetScale = x2*x2 + y2*y2;

		currentScale = logo.scale;
		zoomingIn = false;
	}

	@Override
	public final void mouseDragged(int x2, int y2, int x1, int y1) {
		x2 -= x1;
		y2 -= y1;
		
		// The scale follows the ratio of squared distances, damped to 70 %: doubling the distance
		// gives a ratio of 4, so 4 × 0.7 + 0.3 = 3.1 times logo.scale.
		currentScale = (x2*x2 + y2*y2) / targetScale * 0.7f + 0.3f;
		currentScale *= logo.scale;
		
		run();
	}

	/**
	 * Runs two nearest-level searches: one on currentScale picks the target scale, and one on
	 * levels[logo.level] × currentScale picks the new logo.level. A nearest last level that is off
	 * by more than 1 falls back to the one before it. A nearest first level also tries 2× and 4×
	 * of itself, stored as index -2 or -4. Example: levels {1, 2, 4} and scale 1.8 give target 2.
	 */
	@Override
	public final void mouseReleased(int x0, int y0, int x1, int y1) {
		float diff;
		float bestDiff = 1000;
		int index = 0;
		
		if (listener != null && dragging && levels != null && logo.level < levels.length && logo.level >= 0) {
		
			final float currentLvl = levels[logo.level] * currentScale;

			// snap the scale to the nearest level
			for (int i = 0; i < levels.length; i++) {
				diff = Math.abs(levels[i] - currentScale);

				if (diff < bestDiff) {
					index = i;
					bestDiff = diff;
				}
			}
			
			targetScale = levels[index];
			
			if (index == levels.length-1 && bestDiff > 1 && index > 0) {
				index--;
				targetScale = levels[index];
			}
			
			if (index == 0) {
				diff = Math.abs(levels[0]*2 - currentScale);
				
				if (diff < bestDiff) {
					targetScale = levels[0]*2;
					bestDiff = diff;
				}
				
				diff = Math.abs(levels[0]*4 - currentScale);
				
				if (diff < bestDiff) {
					targetScale = levels[0]*4;
				}
			}
			
			bestDiff = 1000;
			
			for (int i = 0; i < levels.length; i++) {
				diff = Math.abs(levels[i] - currentLvl);

				if (diff < bestDiff) {
					index = i;
					bestDiff = diff;
				}
			}
			
			
			if (index == levels.length-1 && bestDiff > 1 && index > 0) {
				index--;
			}
			
			if (index == 0) {
				diff = Math.abs(levels[0]*2 - currentLvl);
				
				if (diff < bestDiff) {
					index = -2;
					bestDiff = diff;
				}
				
				diff = Math.abs(levels[0]*4 - currentLvl);
				
				if (diff < bestDiff) {
					index = -4;
				}
			}
			
			logo.level = index;
			zoomTo(null, currentScale, targetScale);
			listener.onAnimationEnd(this);
			run();
		}
		
		dragging = false;
	}
}
