package unnamed;

public class InfoPane implements TextListener, ActionHandler, Widget {
	
	public final static Font FONT_SMALL  = Display2.fontSmall;
	
	public final static Font FONT_MEDIUM = Display2.fontMedium;
	
	public final static Font FONT_LARGE  = Display2.fontLarge;

	/**
	 * Last text passed to setInfo, compared by identity to skip repeats; setShown and reset clear
	 * it so the next post is laid out again.
	 */
	private String currentText;
	
	/**
	 * Level of the last setInfo call, with its sign kept.
	 */
	private int currentLevel;
	
	/**
	 * True while awaitTap's callback is armed; paint then shows the info icon and handleClick may
	 * fire the callback.
	 */
	private boolean listening; 

	/**
	 * Set by setDrawing; when false the level icon falls back to the map icon and updateSatellite
	 * stops moving position.
	 */
	private boolean visible;	
	
	private boolean recordMode;

	/**
	 * Positive level whose block is locked against plain posts of that same level; 0 means no
	 * lock.
	 */
	private int lastLevel;
	
	private DataMessage selectedSatellite;
	
	private GeoPoint position;

	/**
	 * When true, updateSatellite reports level 0 whatever the message quality is.
	 */
	private boolean zeroSignal;
	
	private boolean posOnTop;
	
	private int screenHeight;

	private int screenWidth;	
	
	private boolean hidden;
	
	/**
	 * Measured with FONT_SMALL; dividing the screen width by it gives maxCharsLarge.
	 */
	private int charWidth;
	
	/**
	 * Measured with FONT_MEDIUM; dividing the screen width by it gives maxCharsSmall.
	 */
	private int fontHeight;
	
	private TextBox textBox;
	
	/**
	 * One-slot row array reused for single-row text in block 0, so short posts there allocate
	 * nothing.
	 */
	private String[] lineBuf;
	
	/**
	 * Two blocks of rows indexed by level % 2; a null block is empty, and a null slot ends a
	 * block's rows because the wrap estimate can leave spare slots.
	 */
	private String[][] lines;
	
	private Font[] lineFonts;
	
	/**
	 * Pixel height per block; the wrap and clear paths raise lineHeights[0] to at least
	 * levelIconWidth.
	 */
	private int[] lineHeights;
	
	private Event owner;
	
	/**
	 * Callback armed by awaitTap and run with a null argument by handleClick.
	 */
	private Callback listener;

	private int maxCharsLarge;
	
	private int maxCharsSmall;

	/**
	 * -1 at start and in a terminal location state, 0 while searching or at quality 0, otherwise
	 * the fix quality; it picks the level icon and the fallback content.
	 */
	private int satState;
	
	/**
	 * Holds the height of map_level.png and serves as the floor for lineHeights[0].
	 */
	private int levelIconWidth; 	
	
	private BitmapImage hotIcon;
	
	public InfoPane(Event event) {
		
		charWidth = FONT_SMALL.measureText('o');
		fontHeight = FONT_MEDIUM.measureText('o');
		
		textBox = new TextBox(false, Display2.textBoxColor);

		lineBuf = new String[1];
		lines =  new String[2][];
		lineFonts = new Font[] { FONT_MEDIUM, FONT_MEDIUM };
		lineHeights = new int[2];
		
		// Character budgets are derived from the screen width in onResize, after the widths above.
		onResize(event.getWidth(), event.getHeight());
		owner = event;

		satState = -1;
		levelIconWidth = ImageLoader.loadOriginal("map_level.png").getHeight();		
		hotIcon = ImageLoader.loadOriginal("hot_menu.png");
		
		lineHeights[0] = levelIconWidth;
				
		try {
			// Registers the pos_on_top setting with default false and passes this pane to its
			// entry; the direct append call then loads posOnTop from the stored value.
			Properties.getInstance().register(
				"pos_on_top", "false",
				new PropertyEntry(
					256,
					2,
					2, "Positionsinfo in Kopfzeile",
					"Dadurch kannst du die akutelle Position in der Informations-Zeile anzeigen lassen.",
					PropertyEntry.BOOLEAN_LIMITER, this));

			append("pos_on_top");

		} catch (Exception ex) {
			Logger.errorDialog("InfoPane init err", ex);
		}
		
		textBox.init(-1059004192);
	}

	
	@Override
	public void setShown(boolean shown) {
		hidden = !shown;
		// Forgetting the current text defeats setInfo's repeat check, so the next post of the same
		// text is laid out again.
		currentText = null;
	}
	
	@Override
	public boolean isShown() {
		return !hidden;
	}

	/** Clears the message lines. */
	public void reset() {
		for (int i = 0; i < lines.length; i++) {
			lines[i] = null;
		}
		currentText = null;
		// Also drops any lock left by a negative-level post.
		lastLevel = 0;
	}
	
	@Override
	public void onResize(int width, int height) {
		screenHeight = height;
		screenWidth  = width;
		// Character budgets follow the screen width, so a narrower screen wraps sooner.
		maxCharsLarge = screenWidth / charWidth;
		maxCharsSmall = screenWidth / fontHeight;
	}

	@Override
	public void append(String key) {
		// Ignores the key and rereads pos_on_top, the only setting this pane registers.
		posOnTop = Properties.getInstance().getBoolean("pos_on_top");
	}

	@Override
	public void showText(String text, int line) {		
		// Always lays out at once, so short text may take the single-row path.
		setInfo(text, line, true);
	}
	
	/**
	 * Applies the lock rule before laying out. A negative level posts to block |level| and locks
	 * it, or unlocks it when the text is null or the empty literal; a later positive post of the
	 * locked level is dropped. Example: setInfo("A", -1, true) shows A in block 1 and sets
	 * lastLevel to 1, and setInfo("B", 1, true) is then ignored until setInfo(null, -1, true)
	 * clears the lock. With layOutNow false even short text is word wrapped.
	 */
	public void setInfo(String text, int level, boolean layOutNow) {
		
		// Identity comparison: only the same String instance at the same level counts as a repeat.
		if (level == currentLevel && text == currentText) {
			return;
		}
		
		// Stored before the lock check, so a dropped post still becomes the one that the repeat
		// check compares against.
		currentLevel = level;
		currentText  = text;

		// a negative level marks the line that further texts of the same level must not replace
		if (level < 0) {
			level *= -1;

			if (text == null || text == "")
				lastLevel = 0;
			else
				lastLevel = level;

		} else if (lastLevel != 0 && lastLevel == level) {
			return;
		}

		// Even levels map to block 0 and odd ones to block 1, so level 2 shares the block of level
		// 0.
		int off = level % lines.length;
		
		try {
			// this exact string instance clears the line
			if ("ape@map 1.4.5" == text) {				
				lines[off] = null;

			} else {
				layoutText(text, off, layOutNow);
			}
		} catch (Exception e) {
			// Layout failures are only printed, and the repaint below still runs.
			e.printStackTrace();
		}
		
		owner.repaint();
	}
	
	public boolean hasLine(int lineId){
		return lines[lineId] != null;
	}
	
	public String[] getLines(int lineId) {
		// Returns the live row array, which may hold trailing null slots; lineId must be 0 or 1.
		return lines[lineId];
	}
	
	/**
	 * Stores the point shown in the bar when pos_on_top is set; always returns null.
	 */
	public int[] setPosition(GeoPoint position) {
		this.position = position;
		return null;
	}

	
	@Override
	public void awaitTap(Callback callback) {
		// Only the first call arms the pane; a second callback is ignored until stopWaiting, and
		// the repaint shows the info icon.
		if (!listening) {
			listening = true;
			listener = callback;
			owner.repaint();			
		} 
	}
	
	@Override
	public void stopWaiting() {
		if (listening) {
			listening = false;
			listener = null;
			owner.repaint();
		}
	}
	
	/**
	 * Hides the info icon like stopWaiting but keeps listener; always returns true.
	 */
	public boolean deactivate() {
		listening = false;
		owner.repaint();
		return true;
	}
	
	public DataMessage getSatellite() {
		return selectedSatellite;
	}
	
	/**
	 * Turning drawing on also calls LocationProvider.reportLastFix; turning it off makes the level
	 * icon show the map icon.
	 */
	public void setDrawing(boolean flash) {
		visible = flash;

		if (flash) {
			LocationProvider.reportLastFix();
		}			
	}
	
	public boolean isDrawing() {
		return visible;
	}
	
	public void setRecordMode(boolean flag) {
		recordMode = flag;
	}
	
	public boolean isInside(int x, int y) {
		final int height = lineHeights[0] + lineHeights[0]/2;

		if (x >= 0 && x <= height && y >= 0 && y <= height) {

			return true;
		}
		
		return false;
	}

	/**
	 * Only state 1 with a message whose position is valid counts as a fix. Then satState becomes
	 * the quality (0 when zeroSignal), the message is kept only when the quality is above 0, and
	 * the result is true only when the level changed. Any other input drops the satellite, sets
	 * satState to -1 for a terminal state or 0 otherwise, and always asks for a redraw.
	 */
	public boolean updateSatellite(int state, DataMessage message) {
		boolean redraw = false;
		
		if (message != null && state == 1) {  
			GeoPoint gp = message.getPosition();
			
			if (gp.isValid()) {
				int level;
				
				if (zeroSignal) {
					level = 0;
				} else {
					level = message.getQuality();
				}
				
				redraw = satState != level;

				satState = level;

				if (satState <= 0) {
					selectedSatellite = null;				
				} else {
					selectedSatellite = message;
				}

				// The position follows fixes only while drawing is on.
				if (visible) {
					position = gp;
				}
				
				return redraw;
			}
		}
		
		selectedSatellite = null;
		
		int newState = 0;
		
		if (LocationProvider.isTerminalState(state)){
			newState = -1;
		}
		
		satState = newState; 
		
		return true;
	}
	
	/**
	 * Levels 1 to 4 get their own icon, 0 and anything above 4 get the level 0 icon, and a
	 * negative level or hidden drawing gets the map icon; record mode swaps in the _rec set. The y
	 * position equals paint's middle, so this icon and the hot icon share a centre line.
	 */
	public void drawLevelIcon(Graphics g, int level){
		if (!visible) {
			level = -1;
		}
				
		BitmapImage icon;
		
		if (recordMode) {
			if (level >= 0) {
				switch (level) {
					case 1:  icon = ImageLoader.loadOriginal("sat_level_1_rec.png");
						break;
					case 2:  icon = ImageLoader.loadOriginal("sat_level_2_rec.png");
						break;
					case 3:  icon = ImageLoader.loadOriginal("sat_level_3_rec.png");
						break;
					case 4:  icon = ImageLoader.loadOriginal("sat_level_4_rec.png");
						break;
					default: icon = ImageLoader.loadOriginal("sat_level_0_rec.png");
				}
			} else {
				icon = ImageLoader.loadOriginal("map_level.png");
			}
		} else {
			if (level >= 0) {
				switch (level) {
					case 1:  icon = ImageLoader.loadOriginal("sat_level_1.png");
						break;
					case 2:  icon = ImageLoader.loadOriginal("sat_level_2.png");
						break;
					case 3:  icon = ImageLoader.loadOriginal("sat_level_3.png");
						break;
					case 4:  icon = ImageLoader.loadOriginal("sat_level_4.png");
						break;
					default: icon = ImageLoader.loadOriginal("sat_level_0.png");
				}
			} else {
				icon = ImageLoader.loadOriginal("map_level.png");
			}
		}
		
		if(icon != null) {
			g.drawImageAnchored(icon, 3, lineHeights[0]/2 + 4, 6);
		}
	}
	
	/**
	 * handleClick needs the main screen, its logo animation and the host to exist before it fires
	 * the callback.
	 */
	private boolean isReady(){
		return App.session.mainScreen != null
			&& App.session.mainScreen.logoLayer.animation != null
			&& AppContext2.getHost() != null;
	}

	@Override
	public synchronized boolean paint(Graphics g) {
		
		String singleLine = (lines[0] == null) ? null : lines[0][0];

		final int height = lineHeights[0];
		final int middle = height/2 + 4;
		
		int startY;
				
		if (lines[1] == null){
			textBox.draw(g, 3, 3, screenWidth - 6, height + 3);

			Font font = lineFonts[0];			
			g.setColor(Display2.colorText);			
			g.setFont(font);

			if (singleLine != null) {			
				g.drawAnchoredText(singleLine, screenWidth/2, 7, 17);			
			} else {
				if (posOnTop && position != null) {
					g.setFont(FONT_SMALL);
					
					if (Display2.useLargeLayout) {
						g.drawAnchoredText(position.getLabel(), screenWidth/2, 7, 17);
					} else {
						g.drawAnchoredText(position.getLabel(), screenWidth - 4, 7, 24);
					}
				} else if (satState == 0) {
					g.drawAnchoredText("Suche nach Satelliten...", screenWidth/2, 7, 17);
				} else {
					g.drawImageAnchored(ImageLoader.loadOriginal("apemap.png"), screenWidth/2, middle, 3);
				}
			}
			
			startY = hotIcon.getHeight() + 1;
			drawLevelIcon(g, satState);
			
		} else {
			
			int totalHeight = 0;
			
			for (int i = 0; i < lines.length; i++) {
				totalHeight += lineHeights[i];
			}

			if (lines[1] == null || lines[1][0] == null) {
				textBox.draw(g, 3, 3, screenWidth - 6, totalHeight + 3);
			} else {
				textBox.draw(g, 3, 3, screenWidth - 6, totalHeight + 10);				

				g.setColor(Display2.colorAccent);
				g.drawLine(6, totalHeight + 13, screenWidth - 9, totalHeight + 13);
				g.setColor(Display2.colorText);
				g.drawLine(6, totalHeight + 12, screenWidth - 9, totalHeight + 12);							
			}

			if(listening) {
				// The info icon sits at the right edge near the box bottom while a tap is awaited.
				g.drawImageAnchored(ImageLoader.loadOriginal("info.png"), screenWidth - 6, totalHeight + 16 - middle, 10);
			}

			startY = 0;
			
			for (int i = 0; i < lines.length; i++) {
				// An empty block 0 still takes its height and shows the same fallback as the
				// one-line layout; an empty block 1 is skipped.
				if (lines[i] == null) {
					if (i == 0) {
						
						if (posOnTop && position != null) {
							g.setFont(FONT_SMALL);
							
							if (Display2.useLargeLayout) {
								g.drawAnchoredText(position.getLabel(), screenWidth/2, 7, 17);
							} else {
								g.drawAnchoredText(position.getLabel(), screenWidth - 4, 7, 24);
							}
							
						} else if (satState == 0) {
							g.setFont(lineFonts[0]);
							g.drawAnchoredText("Suche nach Satelliten...", screenWidth/2, 7, 17);
						} else { 
							g.drawImageAnchored(ImageLoader.loadOriginal("apemap.png"), screenWidth/2, middle, 3);
						}
						
						startY += lineHeights[i];	
					}
					
					continue;
				};
				
				for (int j = 0; j < lines[i].length; j++) {
					String line = lines[i][j];
					
					// A null slot marks the end of the wrapped rows.
					if (line == null) {
						break;
					}
					
					Font f       = lineFonts[i];						
					g.setColor(Display2.colorText);	
					g.setFont(f);
					
					// Block 0 rows are centred and each advances by the whole lineHeights[0];
					// block 1 rows are left-aligned and advance by their font height.
					if (i == 0) {
						if (line != null) {
							g.drawAnchoredText(line.trim(), screenWidth/2, startY + 7, 17);
						}
						
						startY += lineHeights[i];

					} else {
						g.drawAnchoredText(line.trim(), 7, startY + 7, 20);
						startY += f.getHeight();
					}
				}
			}

			drawLevelIcon(g, satState);			
			
			startY+=4;
		}
		
		startY+=7;
		
		if(Display2.useLargeLayout) {	

			// The hot icon is drawn only in the large layout, on the level icon's centre line.
			g.drawImageAnchored(hotIcon, screenWidth - 6, middle, 10);
		}
		
		return true;
	}

	/**
	 * Takes one of two paths. With force set and text shorter than maxCharsLarge, the text becomes
	 * one row: in FONT_MEDIUM when it fits maxCharsSmall, otherwise in FONT_SMALL. Any other text
	 * is word wrapped into rows of at most screenWidth − 16 pixels. Null empties the block, and
	 * underscores become spaces in every row.
	 */
	private synchronized void layoutText(String text, int lineId, boolean force){
		
		if (text != null) {			
			final int len = text.length();	
			boolean isSafe = force ? (len < maxCharsLarge) : false;
			
			// short text fits into a single line
			if (isSafe) {
				String[] screen = lineId == 0 ? lineBuf : new String[1];
				screen[0] = text.replace('_', ' ');					
				
				lines[lineId] = screen;				
				
				if (len <= maxCharsSmall) {	
					// A single-row block 0 already in FONT_SMALL keeps that font and height.
					if (lineId == 0 && lineFonts[lineId] == FONT_SMALL) {
						
					} else {
						lineFonts[lineId] = FONT_MEDIUM;
						lineHeights[lineId] = FONT_MEDIUM.getHeight();						
					}					

				} else if (len <= maxCharsLarge) {	
					lineFonts[lineId] = FONT_SMALL;
					lineHeights[lineId] = FONT_SMALL.getHeight();						
					
				} else {					
					lines[lineId] = null;
					lineHeights[lineId] = 0;
				}

				return;
			}
			
			// Switches to FONT_SMALL when the text would need more than six medium rows: with
			// maxCharsSmall 20, 140 characters give 7 and choose small, while 120 give 6 and stay
			// medium.
			final boolean useSmall = (len / maxCharsSmall) > 6;
			int fontHeight;

			if (useSmall) {					
				lineFonts[lineId] = FONT_SMALL;
				// Row capacity is estimated from character counts. Wrapping measures pixels and
				// grows the rows where the estimate falls short.
				lines[lineId] = new String[len / maxCharsLarge + 1];
				fontHeight = FONT_SMALL.getHeight();

			} else {
				lineFonts[lineId] = FONT_MEDIUM;
				lines[lineId] = new String[len / maxCharsSmall + 1]; 
				fontHeight = FONT_MEDIUM.getHeight();
			}
			
			final Tokenizer tokenizer;
			tokenizer = new Tokenizer( text.trim(),
					" -,\n", true);
			
			int totalLineWidth = 0;
			
			StringBuffer buf = new StringBuffer();
			// The height is rebuilt row by row below; the local fontHeight is the chosen font's
			// row height and shadows the field.
			lineHeights[lineId] = 0;					
			int maxWidth = screenWidth - 2*8;
	
			int line = 0;

			// word wrap into lines of at most maxWidth pixels
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();

				// Widths are measured before underscores become spaces.
				int tokenWidth = lineFonts[lineId].stringWidth(token);
				int requiredLineWidth = totalLineWidth + tokenWidth;

				if (requiredLineWidth > maxWidth) {
					lines[lineId][line] = buf.toString().replace('_', ' ');					
					lineHeights[lineId] += fontHeight;

					buf = new StringBuffer();

					line++;
					// More rows than the estimate: the row array grows by one.
					if (line == lines[lineId].length) {
						String[] more = new String[line + 1];
						System.arraycopy(lines[lineId], 0, more, 0, line);
						lines[lineId] = more;
					}
					// The overflowing token opens the next row, so its width seeds the new row's
					// width.
					requiredLineWidth = tokenWidth;					
				}
				
				buf.append(token);				
				totalLineWidth = requiredLineWidth;
			}

			if (buf.length() > 0) {
				lines[lineId][line] = buf.toString().replace('_', ' ');
				lineHeights[lineId] += fontHeight;
			}
			
		} else {
			lines[lineId] = null;
			lineHeights[lineId] = 0;
		}
		
		// Applies on the wrap and clear paths only; the single-row path has already returned.
		if (levelIconWidth > lineHeights[0]) {
			lineHeights[0] = levelIconWidth;
		}
	}

	@Override
	public String toString() {
		return "infoPane";
	}
	
	/**
	 * Fires only while listening, when isReady holds and block 1 has text. With h =
	 * lineHeights[0], a tap counts below 1.5h across the full width, or between the two corner
	 * squares of side 1.5h, and in both cases only above h/2 plus both block heights. Example: h
	 * 20 and block 1 at 40 give bound_max 30 and a limit of 70, so (5, 50) fires and (5, 10) in
	 * the level icon corner does not. A hit is reported even with no listener.
	 */
	@Override
	public boolean handleClick(int x, int y) {


		boolean handled = false;

		if (listening && isReady() && lines[1] != null && lines[1][0] != null) {	
			
			final int height    = lineHeights[0]; 
			int middle          = height/2; 
			final int bound_max = height + middle; 
	
			for (int i = 0; i < lines.length; i++) {
				middle += lineHeights[i];
			}
	
			if (((x > 0 && x < screenWidth && bound_max < y) || (bound_max < x && x < (screenWidth - bound_max) && y > 0)) && y < middle) {
				if (listener != null) {
					// Runs the callback, then closes the options menu.
					listener.onEvent(null);
					
					GraphicsHelper.closeOptionsMenu();
				}
				
				handled = true;
			}
		}

		return handled;
	}

	@Override
	public boolean handleDrag(int x0, int y0) {
		// Drags are never consumed.
		return false;
	}
}
