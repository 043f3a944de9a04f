package fendelor.map;

import android.graphics.BitmapFactory;

import java.util.Vector;

import unnamed.BitmapImage;
import unnamed.GeoPoint;
import unnamed.MapProvider;
import unnamed.MapSource;
import unnamed.MapView3;
import unnamed.TileTexture;

/**
 * The host's 3D map: the native renderer asks it for the tiles of the provider's map by column,
 * row and level above the chosen one, and for pixels and positions on those levels.
 */
public class GLMapView extends GLMap
{
  private final MapProvider provider;
  private final Vector ready = new Vector();
  public int altitude;

  public GLMapView(MapProvider provider)
  {
    super(provider, 1);
    this.provider = provider;
  }

  private MapView3 level(int zoom)
  {
    MapSource map = (MapSource)provider.getMapElements()[1];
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
    android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(getTileUrl(x, y, zoom));
    if (bitmap != null)
    {
      BitmapImage image = new BitmapImage(bitmap);
      image.buildMipmaps();
      ready.addElement(new TileTexture(x, y, tileLevel + zoom, image));
    }
  }

  @Override
  public synchronized TileTexture getCurrentTile()
  {
    if (ready.isEmpty())
      return null;
    TileTexture tile = (TileTexture)ready.elementAt(0);
    ready.removeElementAt(0);
    return tile;
  }

  @Override
  public synchronized void breakTile(int x, int y, int zoom)
  {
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
