/*
 * Splash widget that fills its area, centres an image with a caption and an edition label, and
 * lets its LogoZoomer paint instead once fixed and not busy. The animation exists only when the
 * host reports feature bit 128, and it is recreated on each resize. zoomTo and animateTo set fixed
 * before scheduling, so the animation is kept as pendingAction, which LogoZoomer.onFinish returns.
 * With fixed cleared, scheduleAction runs its argument through TaskExecutor. Touch events go to
 * the animation, and drags pass only beyond isMoved's threshold.
 */
package unnamed;

public class MapLogo implements Widget {	
	
	public boolean fixed;
	
	public LogoZoomer animation;
	
	public int level;

	private BitmapImage image;
	
	private String text;
	
	private String altText;

	private boolean busy;
	
	/**
	 * Returned by LogoZoomer.onFinish when the animation ends.
	 */
	Runnable pendingAction;
	
	boolean shown;

	int height;
	
	int width;
	
	private int textColor;

	private boolean visibleFlag;

	public float scale;
	
	private String defaultImageName;
	
	/**
	 * Point distance at the last forwarded drag; isMoved compares against it.
	 */
	private int lastDistance;
	
	public MapLogo(String defaultImage, String caption, int width, int height) {
		visibleFlag = true;
		scale = 1f;

	 	textColor = 16777215;
				
		if (defaultImage == null) {
			defaultImageName = "l_map.png";
		} else {
			defaultImageName = defaultImage;
		}
		
		setText(null, caption, textColor);
		
		onResize(width, height);
	}
	
	public boolean isLoaded() {
		return animation != null;
	}
	
	public void ensureImage() {
		// Gives the animation a blank bitmap of the logo size when it has none.
		if (animation != null && animation.image == null) {
			animation.image = BitmapImage.createBitmapSized(width, height, false);
		}
	}
	
	public void setText(String alternateText, String caption) {
		setText(alternateText, caption, 16777215);
	}

	/**
	 * The image is dropped unless the same non-null alternate text is set again, and the default
	 * image is loaded only when no alternate text is given and no caption was set before. The
	 * caption uses the large fonts when its large-font width is under the larger of
	 * BlinkState.minimumWidth and 200: with a minimum of 150 the limit is 200, so a 240 px caption
	 * switches to the small fonts.
	 */
	public synchronized void setText(String alternateText, String caption, int textColor) {
		if (alternateText == null || !alternateText.equals(altText)) {
			image = null;
		}
		
		if (image == null && alternateText == null && this.text == null) {
			image = ImageLoader.loadOriginal(defaultImageName, false);
		}
		
		this.textColor = textColor;
		this.altText = alternateText;
		this.text = caption;

		if (text != null) {
			visibleFlag = (BlinkState.minimumWidth > 200 ? BlinkState.minimumWidth : 200) > Display2.fontLarge.measureText(text);
		}
	}


	public void scheduleAction(Runnable nextAction) {
		// While fixed, the action waits for the animation to finish; otherwise it runs through
		// TaskExecutor.
		if (fixed) {
			pendingAction = nextAction;

		} else {
			TaskExecutor.execute(nextAction, 0, 700);
		}
	}

	@Override
	public synchronized boolean paint(Graphics g) {
	
		// Draws itself unless fixed, not busy and animated; it returns true in that case and false
		// when the animation painted.
		if (!fixed || busy || animation == null)
		{
			final int 	 middleW = width  / 2;

			final int 	 middleH = height / 2;

			int mot = middleH +16;
			
			Font oldFont = g.getFont();
			
			g.setColor(textColor);
			// The background takes textColor.
			g.fillRect(0, 0, width, height);
			
			if (image != null) {
				
				g.drawImageAnchored(image, middleW, middleH, 3);				
				// The caption goes 16 px below the image's bottom edge, or 16 px below the centre
				// when there is no image.
				mot = middleH + image.getHeight() / 2 + 16; 
			}
	
			if (text != null) {
								
				if (visibleFlag) {
					g.setFont(Display2.fontLarge);
	
				} else {
					g.setFont(Display2.fontSmall);					
				}
				
				g.setColor(25802);
	
				g.drawAnchoredText(text, middleW, mot, 17);
			}
			
			
			// The edition label is skipped when textColor is 0, and otherwise sits below the
			// caption by its font height plus 4.
			if (textColor != 0) {
				if (visibleFlag) {
					g.setFont(Display2.fontHighlight);
					mot +=  Display2.fontHighlight.getHeight() + 4;							
					
				} else {
					g.setFont(Display2.fontLabel);					
					mot +=  Display2.fontLabel.getHeight() + 4;
				}
				
				
				String str;
				
				if (AppContext2.fullVersion) {
					str = "Voll Version";
				} else {
					str = "Standard Version";
				}
				
				g.drawAnchoredText(str, middleW, mot, 17);
			}
			
			g.setFont(oldFont);
						
			return true;
		}
		
		animation.paint(g);
		
		return false;
	}

	@Override
	public boolean isShown() {
		return shown;
	}
	
	@Override
	public synchronized void setShown(boolean asForeground) {
		shown = asForeground;
		
		if (!Display2.useLargeLayout) {
			if (asForeground) {
				if (altText == null) {
					image = ImageLoader.loadOriginal(defaultImageName, false);
				} else {
					image = ImageLoader.loadOriginal(altText, false);
				}
				
			} else {
				image = null;
			}
		} else if (Display2.useLargeLayout && image == null) {
			if (altText == null) {
				image = ImageLoader.loadOriginal(defaultImageName, true);
			} else {
				image = ImageLoader.loadOriginal(altText, true);
			}
		}
	}

	@Override
	public String toString() {
		return "Logo";
	}
	
	public void setBusy(boolean hold) {
		busy = hold;
	}
	
	
	public void setActive(boolean asForeground) {
		if (animation != null) {
			animation.onDone = null;
		}

		this.fixed = asForeground;
		setShown(asForeground);
	}

	public void onAnimationEnd(MapTask base) {

	}

	public synchronized void zoomTo(BitmapImage source, float startLvl, float targetLvl) {
		if (animation != null) {
			fixed = true;
			busy = false;
			animation.zoomTo(source, startLvl, targetLvl);
			scheduleAction(animation);
		}
	}

	public synchronized void animateTo(BitmapImage source, float[] levels) {
		if (animation != null) {
			fixed = true;
			busy = false;

			animation.setLevels(source, levels);
			scheduleAction(animation);
		}
	}

	@Override
	public void onResize(int width, int height) {
		this.height = height;
		this.width = width;
		
		// A resize with the feature bit discards the current animation for a fresh one sized to
		// the new bounds; without the bit, any earlier animation stays.
		if((AppContext2.getHost().getFeatures() & 128) != 0) {
			animation = new LogoZoomer(this, null);
		}
	}

	@Override
	public boolean handleClick(int x, int y) {
		return false;
	}

	@Override
	public boolean handleDrag(int x, int y) {
		return false;
	}

	public boolean isMoved(int srcX, int srcY, int endX, int endY) {
		// Reports a move when the point distance changed by more than 100 since the last forwarded
		// drag: with lastDistance at 150, a distance of 220 is ignored and 260 passes.
		final int dist = MathUtil.distance(srcX, srcY, endX, endY) - lastDistance;
		
		if(dist > 100 || dist < -100) {
			return true;
		}
		
		return false;
	}

	public final void mousePressed(int x, int y, int x0, int y0) {
		if (animation != null) {
			animation.mousePressed(x, y, x0, y0);
		}
	}

	/**
	 * The release goes to the animation's release handler; a drag goes to its drag handler once
	 * it counts as a move (isMoved).
	 */
	public final void mouseReleased(int x, int y, int x0, int y0) {
		if (animation != null) {
			animation.mouseReleased(x, y, x0, y0);
		}
	}

	public final void mouseDragged(int x, int y, int x0, int y0) {
		if (animation != null && isMoved(x, y, x0, y0)) {
			animation.mouseDragged(x, y, x0, y0);
			// lastDistance updates only on forwarded drags, so small steps add up until they pass
			// the threshold.
			lastDistance = MathUtil.distance(x, y, x0, y0);
		}
	}
}
