/*
 * Form that lets the user tick zoom levels for an area given by two points, then downloads every
 * tile covering it on a separate thread. The constructor builds one checkbox row and one progress
 * gauge per level, and updateSizes estimates each level's tile count and size. commandAction
 * starts run only while no layout is set. run walks the tiles, skips files already present and
 * posts a DownloadFinishedCallback on the UI queue when it ends. Subclasses supply hide.
 */
package unnamed;

public abstract class MapDownloadDialog extends Form implements CommandListener,
    ItemSelectListener, Runnable {
    private static final Command cmdLoad = new Command("Laden", 1, 3);
    private static final Command cmdCancel = new Command("Abbrechen", 3, 2);
    /**
     * Written by the cancel command and read by the download thread before each tile, hence
     * volatile.
     */
    private volatile boolean cancelled;

    /**
     * Only elements 0 and 1 are read, as opposite corners in either order.
     */
    private GeoPoint[] mapsToDownload;
    private ZoomLevel[] descriptors;
    /**
     * Number of rows; 0 leaves the form empty and makes updateSizes and run do nothing.
     */
    private int itemCount;

    private ChoiceGroup[] rowPanels;
    private ProgressGauge[] progressBars;
    private ItemView[] rowComponents;

    public MapDownloadDialog(GeoPoint[] mapsToDownload, LayeredMap parentMap) {
        super("Karten Download");
        this.setLayout((Layout) null);
        addCommand(cmdLoad);
        addCommand(cmdCancel);
        setCommandListener((CommandListener) this);
        setSelectListener((ItemSelectListener)this);
        this.mapsToDownload = mapsToDownload;
        this.descriptors = parentMap.getZoomLevels();
        // Without flag bit 4 on the parent no parent levels are offered, though the prepended
        // level below can still add one row.
        itemCount = (parentMap.flags & 4) == 0 ?
                    0 :
                    this.descriptors.length;

        try {
            // The first map found for flag value 131 donates its first zoom level at index 0,
            // shifting the parent levels by one; an exception here only costs that row.
            MapSource[] maps = LayeredMap.findMaps(131);
            if (maps != null && maps.length > 0) {
                ZoomLevel[] zoomLayouts = ((LayeredMap)maps[0]).getZoomLevels();
                if (zoomLayouts != null && zoomLayouts.length > 0) {
                    ZoomLevel[] newDescriptors = new ZoomLevel[this.descriptors.length+1];
                    System.arraycopy(this.descriptors, 0, newDescriptors, 1, this.descriptors.length);
                    this.descriptors = newDescriptors;
                    this.descriptors[0] = zoomLayouts[0];
                    ++itemCount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (itemCount > 0) {
            rowPanels  = new ChoiceGroup[itemCount];
            progressBars = new ProgressGauge[itemCount];
            rowComponents = new ItemView[itemCount];
            // All rows but the last take their label from the level in reverse order; for example,
            // with itemCount 4, rows 0, 1 and 2 show descriptors 3, 2 and 1.
            for (int i = 0; i < itemCount-1; i++) {
                rowPanels[i] = new ChoiceGroup("", 2);
                rowPanels[i].append(this.descriptors[itemCount-i-1].label, null);
                progressBars[i] = new ProgressGauge((String) null, false, 100, 0);
                rowComponents[i] = rowPanels[i];
                append(progressBars[i]);
                append((ItemView) rowPanels[i]);
            }
            // The last row always stands for descriptors[0] and gets the fixed elevation-data
            // label instead of the level's own.
            rowPanels[itemCount-1] = new ChoiceGroup("", 2);
            rowPanels[itemCount-1].append("H\u00f6hendaten", null);
            progressBars[itemCount-1] = new ProgressGauge((String) null, false, 100, 0);
            rowComponents[itemCount-1] = rowPanels[itemCount-1];
            append(progressBars[itemCount-1]);
            append((ItemView) rowPanels[itemCount-1]);
            updateSizes(0);
        }
    }

    /**
     * Turns the pixel extent between the two corners at each level into a tile count, sets it as
     * the gauge maximum, writes a size text and ticks the row.
     */
    public void updateSizes(int numBytesPerTile) {
        for (int i = 0; i < itemCount; i++) {
            int di = itemCount - i - 1;
            MapView3 zdata = descriptors[di].layout;
            int[] from = zdata.toPixel(this.mapsToDownload[0]);
            int[] to = zdata.toPixel(this.mapsToDownload[1]);
            float x = MathUtil.abs(from[0] - to[0]);
            float y = MathUtil.abs(from[1] - to[1]);
            int tileSize = zdata.getTileScheme().tileSize;
            // A non-positive argument becomes tileSize*tileSize/2 from the first row and, since
            // the parameter is overwritten, is reused for every later row.
            if (numBytesPerTile <= 0) {
                numBytesPerTile = tileSize * tileSize / 2;
            }
            // Example: a 1000 by 600 pixel extent with 256-pixel tiles gives ceil(600000/65536) =
            // 10 tiles; at the default 32768 bytes per tile that is 0.32768 MB.
            double totalTiles = Math.ceil((y * x) / (tileSize * tileSize));
            double totalMB = (totalTiles / 1000000) * numBytesPerTile;
            String mb;
            if (totalMB >= 0.1f) {
                mb = "" + totalMB;
            } else {
                mb = "0";
            }
            progressBars[i].setMaxValue((int) totalTiles);
            // Keeps one decimal, so "0.32768" becomes "0.3"; for "0" indexOf gives -1 and
            // substring(0, 1) keeps "0".
            String fMB = mb.substring(0, mb.indexOf(".") + 2);
            rowComponents[i].setText("Datengr\u00f6sse ca. " + fMB + "MB");
            rowPanels[i].setSelectedIndex(0, true);
        }
    }

    @Override
    public void onSelected(ItemView component) {}

    @Override
    public abstract void hide();

    /**
     * Runs on the thread started by commandAction; each way out posts one
     * DownloadFinishedCallback, carrying the exception when an Exception ended the download.
     */
    @Override
    public void run() {
        try {
            for (int k = 0; k < itemCount; k++) {
                int l = itemCount - k - 1;
                MapView3 layout = descriptors[l].layout;
                String locale = ExportTask.toLocalPath(layout.getPath());
                int[] from = layout.toPixel(this.mapsToDownload[0]);
                int[] to = layout.toPixel(this.mapsToDownload[1]);
                int imageSize = layout.getTileScheme().tileSize;

                // Integer division turns pixels into tile indices, and the swaps let the loops
                // work whichever corner comes first; for example, pixels 300 and 900 with
                // 256-pixel tiles give tiles 1 to 3.
                int tminx = from[0] / imageSize;
                int tminy = from[1] / imageSize;
                int tmaxx = to[0] / imageSize;
                int tmaxy = to[1] / imageSize;

                if (tminx > tmaxx) {
                    int tmp = tminx;
                    tminx = tmaxx;
                    tmaxx = tmp;
                }
                if (tminy > tmaxy) {
                    int tmp = tminy;
                    tminy = tmaxy;
                    tmaxy = tmp;
                }

                boolean abort = false;
                int retryCount = 0;
                for (int j = 0, x = tminx; !abort && (x <= tmaxx); x++) {
                    for (int y = tminy; y <= tmaxy; y++) {
                        // nur weiterladen, solange die Ebene ausgewählt ist und nicht abgebrochen wurde
                        abort = !rowPanels[k].isSelected(0) || this.cancelled;
                        if (abort) {
                            break;
                        }
                        progressBars[k].setValue(++j);
                        String baseName = layout.getTileScheme().getRemoteName(x, y);
                        String localName = layout.getTileScheme().getLocalPath(locale, x, y);
                        if (!ExportTask.exists(localName)) {
                            try {
                                NetClient.getInstance().download(localName, baseName, -1, null);
                                // For layouts with location files, the sibling file with the same
                                // stem and a ".loc" extension is fetched as well.
                                if (layout.hasLocFiles()) {
                                    String location = ExportTask.stripExtension(localName);
                                    String name = location + ".loc";
                                    String rname = null;
                                    if (baseName != null) {
                                        rname = ExportTask.stripExtension(baseName) + ".loc";
                                    }
                                    System.out.println("2name: " + name);
                                    System.out.println("2rname: " + rname);
                                    NetClient.getInstance().download(name, rname, -1, null);
                                }
                                // retryCount counts consecutive failures: a success resets it,
                                // failed tiles are not retried, and the 11th failure in a row ends
                                // the whole download.
                                retryCount = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (++retryCount > 10) {
                                    throw e;
                                }
                            }
                        }
                    }
                }
                // A cancel stops after the current level's loops, while an unticked row only skips
                // its own level.
                if (this.cancelled) {
                    break;
                }
            }
        } catch (final Exception e) {
            App.invokeLater(new DownloadFinishedCallback(this,this,e));
            return;
        } catch (Throwable t) {
            App.invokeLater(new DownloadFinishedCallback(this,this,null));
            throw t;
        }
        App.invokeLater(new DownloadFinishedCallback(this,this,null));
    }

    @Override
    public void commandAction(Command command, Screen screen) {
        // Starts only while no layout is set; the layout set right after the thread starts makes a
        // second press do nothing.
        if (command == cmdLoad && getLayout() == null) {
            new Thread(this).start();
            setLayout(new Layout("Lade Karten..."));
        } else if (command == cmdCancel) {
            // Cancel sets the flag before hiding, so a running download stops at its next tile;
            // other commands only hide and let the download continue.
            this.cancelled = true;
            this.hide();
        } else {
            this.hide();
        }
    }
}
