package fendelor.map;

import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.BitmapImage;
import unnamed.GeoPoint;
import unnamed.MapCanvas;
import unnamed.MapDestroyListener;
import unnamed.MapProvider;
import unnamed.MapSource;
import unnamed.MapView3;
import unnamed.TileTexture;
import unnamed.Track;

/**
 * The host's 3D map: the native renderer asks it for the tiles of the provider's map by column,
 * row and level above the chosen one, and for pixels and positions on those levels.
 */
public class GLMapView extends GLMap
{
  /**
   * Must be a MapCanvas that is also a MapDestroyListener; onSurfaceCreated and leave cast it so.
   */
  private final MapProvider provider;
  /**
   * Tiles decoded and waiting for the renderer, oldest first.
   */
  private final Vector ready = new Vector();
  public int altitude;

  public GLMapView(MapProvider provider)
  {
    super(provider, 1);
    this.provider = provider;
  }

  /** The renderer starts with the relief and mode of the 2D map and its open track. */
  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    super.onSurfaceCreated(gl, config);
    // Same mode types as setMode, so the 3D map starts as the 2D map shows.
    MapCanvas map = (MapCanvas)provider;
    nativeSetMode(1, map.getOption(1));
    nativeSetMode(1000, map.getOption(1000));
    Track track = map.getTrack();
    if (track != null)
    {
      Vector points = track.getPoints();
      float[] lat = new float[points.size()], lon = new float[points.size()];
      String[] alt = new String[points.size()];
      for (int i = 0; i < lat.length; i++)
      {
        GeoPoint p = (GeoPoint)points.elementAt(i);
        lat[i] = (float)p.getLatitude();
        lon[i] = (float)p.getLongitude();
        // Whole units as text: an altitude of 512.8 becomes "512".
        alt[i] = String.valueOf((int)p.getAltitude());
      }
      nativeSetTrack(lat, lon, alt);
    }
  }

  /** Touches go to the renderer: the action, the pointers and the first one's id. */
  @Override
  public boolean onTouchEvent(MotionEvent e)
  {
    // Read here, before the event goes back to Android, as the queued runnable runs later on the
    // render thread.
    final int action = e.getActionMasked(), count = e.getPointerCount(), id = e.getPointerId(0);
    final int x0 = (int)e.getX(0), y0 = (int)e.getY(0);
    // With one pointer the second is sent as 0, 0.
    final float x1 = count > 1 ? e.getX(1) : 0, y1 = count > 1 ? e.getY(1) : 0;
    // Before the renderer is ready touches are dropped but still consumed.
    if (glReady) queueEvent(new Runnable()
    {
      public void run()
      {
        nativeSetTouch(action, count, x0, y0, x1, y1, id);
      }
    });
    return true;
  }

  /** The GPS position, on the render thread. */
  public void setLocation(final GeoPoint p)
  {
    if (glReady) queueEvent(new Runnable()
    {
      public void run()
      {
        nativeSetLocationLatLon((float)p.getLatitude(), (float)p.getLongitude());
      }
    });
  }

  /** A mode of the tool buttons (1 relief, 1000 slope or shadow), on the render thread. */
  public void setMode(final int type, final int mode)
  {
    if (glReady) queueEvent(new Runnable()
    {
      public void run()
      {
        nativeSetMode(type, mode);
      }
    });
  }

  /**
   * Leaves the 3D map: torn down on the render thread, then the 2D map shows (onMapDestroyed); a
   * renderer that never started has nothing to tear down.
   */
  public void leave()
  {
    if (!glReady)
    {
      ((MapDestroyListener)provider).onMapDestroyed();
      return;
    }
    queueEvent(new Runnable()
    {
      public void run()
      {
        destroyMap();
      }
    });
  }

  private MapView3 level(int zoom)
  {
    MapSource map = (MapSource)provider.getMapElements()[1];
    // Clamped to the levels there are: with 5 levels, tileLevel 3 and zoom 4 give level 4, and
    // zoom -5 gives level 0.
    return map.getLevel(Math.max(0, Math.min(map.getLevelIds().length - 1, tileLevel + zoom)));
  }

  @Override
  public String getTileUrl(int x, int y, long scale)
  {
    MapView3 level = level((int)scale);
    return level.getTileScheme().getLocalPath(level.getPath(), x, y);
  }

  /** Nothing on the 3D map can be highlighted. */
  @Override
  public boolean highlightAt(int state, float x, float y)
  {
    return false;
  }

  @Override
  public void setAltitudeText(int newAltitudeText)
  {
    altitude = newAltitudeText;
  }

  @Override
  public float[] toCoordinate(int scvX, int scvY, int zoom)
  {
    GeoPoint p = level(zoom).toGeo(scvX, scvY);
    // null where the level gives no position.
    return p == null ? null : new float[] {(float)p.getLatitude(), (float)p.getLongitude()};
  }

  @Override
  public int[] toPixel(float lat, float lon, int zoom)
  {
    return level(zoom).toPixel(new GeoPoint(lat, lon, -1.0F));
  }

  /** Loads the tile with its mipmaps; a missing tile stays away. */
  @Override
  public void requestTexTile(int x, int y, int zoom)
  {
    // decodeFile gives null for a missing or unreadable file.
    android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(getTileUrl(x, y, zoom));
    if (bitmap != null)
    {
      BitmapImage image = new BitmapImage(bitmap);
      image.buildMipmaps();
      // z is the unclamped sum, the same sum breakTile compares.
      ready.addElement(new TileTexture(x, y, tileLevel + zoom, image));
    }
  }

  @Override
  public synchronized TileTexture getCurrentTile()
  {
    if (ready.isEmpty())
      return null;
    // The oldest tile goes first.
    TileTexture tile = (TileTexture)ready.elementAt(0);
    ready.removeElementAt(0);
    return tile;
  }

  @Override
  public synchronized void breakTile(int x, int y, int zoom)
  {
    // Backwards, so a removal does not skip the next element.
    for (int i = ready.size() - 1; i >= 0; i--)
    {
      TileTexture tile = (TileTexture)ready.elementAt(i);
      if (tile.x == x && tile.y == y && tile.z == tileLevel + zoom)
        ready.removeElementAt(i);
    }
  }

  @Override
  public synchronized void breakAllTexTiles()
  {
    ready.removeAllElements();
  }
}
