/*
 * Draws a 3D map on an Android GL surface by driving a native engine. The Java side sets up the
 * surface, passes map geometry and settings into native code, and on each frame hands over the
 * camera pose and at most one newly uploaded tile texture. onSurfaceCreated sets up native GL,
 * then the 3D state, then the map, in that order, and then configures the atlas through
 * setMapSource. onDrawFrame keeps drawing until drawEnabled is cleared, and at that point
 * destroyMap tears down the native side. The native engine calls back into public methods looked
 * up by name, and these forward to abstract methods that a subclass implements.
 */
package fendelor.map;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.midlet.MIDlet;

import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.Properties;
import unnamed.Settings;
import unnamed.Measurable;
import unnamed.TextureUtils;
import unnamed.MapDestroyListener;
import unnamed.ReferencePoint;
import unnamed.MapProvider;
import unnamed.MapSource;
import unnamed.MapView3;
import unnamed.MapElement;
import unnamed.TileTexture;
import unnamed.FileConnection;

abstract public class GLMap extends GLSurfaceView implements GLSurfaceView.Renderer, Measurable
{
  /**
   * Set on every size change, whether or not GL was ready to take the new size.
   */
  private boolean surfaceChanged=false;
  private boolean drawEnabled=true;
  /**
   * Camera pose passed to every nativeDrawIteration; setCameraOffset fills it from offsets divided
   * by five.
   */
  public double cameraX=0.0, cameraY=0.0, cameraZ=0.0;
  public int angle=0;
  /**
   * Level index chosen in setMapSource; it is subtracted from each tile's z before the tile is
   * drawn.
   */
  public int tileLevel=0;
  private MapProvider mapProvider;
  private MapSource mapSource=null;
  public int scale=1;
  /**
   * Set by onResumeMap and cleared by the next drawn frame, which calls nativeOnResume once.
   */
  private boolean resumePending=false;
  public boolean destroyed=false;
  public boolean glReady=false;

  private int[] buffer={0};

  @Override
  public int getSize()
  {
    return 0;
  }

  public native int  nativeGetCameraHeight();
  public native float  nativeGetLocationLat();
  public native float  nativeGetLocationLon();

  public native void   nativeCloseTrack();
  public native void   nativeOnResume();
  public native void   nativeOnPause();
  public native void   nativeOnDestroy();

  public native void   nativeSetTrack(float[] lat, float[] lon, String[] altAsTxt);
  public native void   nativeScale(int from);
  public native void   nativeSetDateTimeUTC(int year, int month, int day, int h, int m);
  public native void   nativeSetLocationLatLon(float lat, float lon);
  public native void   nativeInitAtlas(String filename, int imgW, int imgH, int tileW, int tileH, double heightFactor,
                                  double tlX, double tlY, double brX, double brY, int scale, int osmInvert, boolean useCache, String cachePath);
  public native void   nativeInitGL(int w, int h, int densityDpi, String[] callbackNames);
  public native void   nativeInit3D();
  public native void   nativeInitMap(String format, int imgW, int imgH, int txtW, int txtH, double ch, double cfrX, double cfrY, double cx, double cy);
  public native void   nativeResize(int w, int h);
  public native void   nativeSetTouch(int action, int pCount, int x0, int y0, float x1, float y1, int id0);

  public native void  nativeDrawIteration(double cameraX, double cameraY, double cameraZ, int angle, int tex, int x, int y, int z);

  public native void   nativeNotifyTile(String url, String resource);
  public native void   nativeSetMode(int modeType, int mode);

  public GLMap(MapProvider mapProvider, int scale)
  {
    super(MIDlet.a());
    glReady=false;
    this.scale=scale;
    this.mapProvider=mapProvider;
    // setRenderer must come before setRenderMode, because setRenderMode acts on the render thread
    // that setRenderer starts.
    setRenderer(this);
    setFocusableInTouchMode(true);
    setRenderMode(RENDERMODE_CONTINUOUSLY);
  }

  public void setCameraOffset(float dx, float dy, float dz)
  {
    // X and Y are negated but Z is not; for example offsets (10, 5, 10) give a camera of (-2, -1,
    // 2).
    cameraX=-dx/5.0f;
    cameraY=-dy/5.0f;
    cameraZ=dz/5.0f;
  }

  public void setMapSource(MapSource mapSource, int scale)
  {
    // Reconfigures only when the source or scale changes, so a repeat call with the same pair
    // skips nativeInitAtlas, even after the surface is recreated.
    if (this.mapSource!=mapSource || scale!=this.scale)
    {     
      this.mapSource=mapSource;
      this.scale=scale;
      String mapSourceName = mapSource.getName();
      // osmInvert is 0 for sources named OpenCycleMap or OpenStreetMap, in any letter case, and 1
      // for every other name.
      int osmInvert = (mapSourceName.equalsIgnoreCase("OpenCycleMap") || mapSourceName.equalsIgnoreCase("OpenStreetMap")) ? 0 : 1;
                 
     if (mapSource!=null)
      {
    	// Only the array's length is used; the levels themselves are fetched by position.
    	int[] iterator = mapSource.getLevelIds();
    	tileLevel=0;
    	  
        for (int i=0; i<iterator.length; i++)
        {
          MapView3 level=mapSource.getLevel(i);

          ReferencePoint tl, br;
          tl=level.getInfo().bounds.outline.corners[0];
          br=level.getInfo().bounds.outline.corners[2];
          float w=(float)(br.mapPoint.getY()-tl.mapPoint.getY());
          // Picks the first level whose pixels per unit of Y span is at most 5841.649; if none
          // qualifies, tileLevel stays at level 0. Example: 1000 px over a span of 0.2 gives 5000,
          // which qualifies.
          if (level.imageWidth/w<=5841.649f)
          {
            tileLevel=i;
            break;
          }          
        }

        // Each adjustment steps one level back and the result is clamped at 0. For example, level
        // 1 found with scale 2 and osmInvert 1 gives 1-1-1 = -1, which is clamped to 0.
        if (scale>1)
        {
          tileLevel--;
        }
            
        if (osmInvert > 0) tileLevel--;
        if (tileLevel<0) tileLevel=0;          
        MapView3 level=mapSource.getLevel(tileLevel);
        ReferencePoint tl, br;
        tl=level.getInfo().bounds.outline.corners[0];
        br=level.getInfo().bounds.outline.corners[2];

        double mercTLX=tl.mapPoint.getX();
        double mercTLY=tl.mapPoint.getY();
        double mercBRX=br.mapPoint.getX();
        double mercBRY=br.mapPoint.getY();
        // If the property is missing or fails to read, the cache stays off.
        boolean cacheEnabled = false;
        try
        {
          cacheEnabled = Properties.getInstance().getBoolean("prop_3d_usecache");
        }
        catch(Exception e){}
        
        String cachePath = "";
        try
        {
          // The cache folder sits beside the source path, so "/a/b/map" gives "/a/b/cache". A path
          // with no slash makes substring throw, and a failed mkdir also throws; either way the
          // cache is turned off.
          String sourcePath = mapSource.getPath(false); 
          cachePath = sourcePath.substring(0, sourcePath.lastIndexOf("/")) + "/cache"; 
          FileConnection file = new FileConnection(cachePath, true);
          file.mkdir();
        }
        catch (Exception e)
        {
          cacheEnabled = false;
        }
        // The property is read as a percentage and passed on divided by 100, so the default gives
        // 1.0 and a value of 150 gives 1.5.
        float heightFactor = 100.0f;
        try
        {
          heightFactor = Properties.getInstance().getFloat("prop_3d_heightfactor");
        }
        catch (Exception e){}
        nativeInitAtlas(
        	"",
            level.imageWidth,
            level.imageHeight,
            level.getInfo().tileWidth,
            level.getInfo().tileHeight,
            heightFactor/100.0, mercTLX, mercTLY, mercBRX, mercBRY, scale, osmInvert, cacheEnabled, cachePath);
      }
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    // A second surface creation with GL already up tears the old map down first; the map made
    // anew below draws again.
    if (glReady)
    {
      // Tears down the previous native state before it is built again on the new surface.
      destroyMap();  
    }
    // Element 0 describes the level used for nativeInitMap, and element 1 becomes the source for
    // the atlas.
    MapElement[] mapSources=mapProvider.getMapElements();
    // Element 0 must be a MapView3 and element 1 a MapSource, or the casts throw.
    MapView3 level=(MapView3)mapSources[0];
    // Each lookup checks that a callback with that exact signature exists and stores its name at a
    // fixed slot. A failed lookup is swallowed, so its slot and every later slot stay null.
    String[] callbackNames=new String[10];
    try
    {
      callbackNames[0]=GLMap.class.getMethod("b", String.class).getName();
      callbackNames[1]=GLMap.class.getMethod("callRequestTile", int.class, int.class, long.class).getName();
      callbackNames[2]=GLMap.class.getMethod("a", String.class).getName();
      callbackNames[3]=GLMap.class.getMethod("callSetAltitudeTxt", int.class).getName();
      callbackNames[4]=GLMap.class.getMethod("callHL", int.class, float.class, float.class).getName();
      callbackNames[5]=GLMap.class.getMethod("callToCoordinate", int.class, int.class, int.class).getName();
      callbackNames[6]=GLMap.class.getMethod("callRequestTexTile", int.class, int.class, int.class).getName();
      callbackNames[7]=GLMap.class.getMethod("callToPixel", float.class, float.class, int.class).getName();
      callbackNames[8]=GLMap.class.getMethod("callBreakTexTile", int.class, int.class, int.class).getName();
      callbackNames[9]=GLMap.class.getMethod("callBreakTexTileAll").getName();
    }
    catch (SecurityException e){}
    catch (NoSuchMethodException e){}


    // nativeInitGL receives the view's size, its density and the callback names before any 3D or
    // map setup is done.
    nativeInitGL(mapProvider.getWidth(), mapProvider.getHeight(), mapProvider.getDensityDpi(), callbackNames);
      
    nativeInit3D();
    
    ReferencePoint tl, br;
    tl=level.getInfo().bounds.outline.corners[0];
    br=level.getInfo().bounds.outline.corners[2];
      
    nativeInitMap(
        level.getInfo().format,
        level.imageWidth,
        level.imageHeight,
        level.getInfo().tileWidth,
        level.getInfo().tileHeight,
        level.getInfo().cameraHeight,
        tl.mapPoint.getX(),
        tl.mapPoint.getY(),
        br.mapPoint.getX(),
        br.mapPoint.getY());
    // Runs after nativeInitMap, so the atlas is configured on top of the map that was just
    // initialised.
    setMapSource((MapSource)mapSources[1], scale);
    destroyed=false;
    drawEnabled=true;
    setRenderMode(RENDERMODE_CONTINUOUSLY);
    // Set last, so onSurfaceChanged forwards sizes only once the native side is fully set up.
    glReady=true;
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int w, int h)
  {
    if (glReady)
    {
      // Sizes that arrive before GL is ready are not forwarded here, and no later call in this
      // class applies them.
      gl.glViewport(0, 0, w, h);
      nativeResize(w, h);
    }
    surfaceChanged=true;
  }

  public void uploadTextures(TileTexture tileTex)
  {
    if (tileTex.bitmaps!=null)
    {
      // Uploads each mipmap level in order to the texture that is currently bound, then frees the
      // bitmaps.
      for (int lod=0; lod<tileTex.bitmaps.levelCount; lod++)
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, lod, (Bitmap)tileTex.bitmaps.mipmaps[lod], 0);
      tileTex.release();
    }
  }

  private TileTexture prepareTile(GL10 gl)
  {
    TileTexture tileTex=getCurrentTile();    
    if ((tileTex!=null) && (tileTex.bitmaps!=null) && (tileTex.bitmaps.bitmap!=null))
    {
      // A new texture id is created on the render thread before the upload, and the upload is made
      // while holding the tile's lock.
      tileTex.textureId=TextureUtils.createTexture(gl);
      synchronized(tileTex.lock)
      {
        uploadTextures(tileTex);
      }    
    }  
    else
    {
      tileTex=null;
    } 
    return tileTex;
  }

  @Override
  public void onDrawFrame(GL10 gl)
  {
    if (!destroyed)
    {
      if (drawEnabled)
      {
        TileTexture tileTex=prepareTile(gl);
        // With a tile, z is made relative to tileLevel, so z=5 at tileLevel 2 draws as 3. Without
        // a tile, -1 is passed for the texture and for every coordinate.
        if (tileTex!=null)
          nativeDrawIteration(
              cameraX, cameraY, cameraZ,
              angle,
              tileTex.textureId,
              tileTex.x, tileTex.y, tileTex.z-tileLevel);
        else
          nativeDrawIteration(
              cameraX, cameraY, cameraZ,
              angle,
              -1, -1, -1, -1);          
        // Resume is sent to native code only after a full frame has been drawn.
        if (resumePending)
        {
          nativeOnResume();
          resumePending=false;
        }
      }
      else
      {
        // Reached once drawEnabled has been cleared; destroyMap runs only if the map is not
        // already destroyed.
        destroyMap();
      }  
    }
  }

  public void onPauseUi()
  {
    // GLSurfaceView.onPause is run on the UI thread, whatever thread called onPauseUi.
    MIDlet.a.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {  
        onPause();        
      }
    });
              
  }

  public void onResumeMap()
  {
    MIDlet.a.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
      onResume();
      drawEnabled=true;
      }
     });
       
    // Set right away on the calling thread, so it may be true before the UI-thread onResume has
    // run.
    resumePending=true;  
  }

  public void postAction()
  {
    post(new Runnable()
    {
      @Override
      public void run()
      {
        // Runs the overridable onUpdate hook on the view's message queue.
        onUpdate();        
      }
    });
  }

  public void destroyMap()
  {
    // The destroyed flag makes teardown happen only once, until onSurfaceCreated clears the flag
    // again.
    if (!destroyed)
    {
      // Drawing is disabled and one render is requested before nativeOnDestroy. After that, the
      // view renders only on request.
      drawEnabled=false;
      setRenderMode(RENDERMODE_CONTINUOUSLY);
      requestRender();
      nativeOnDestroy();
      setRenderMode(RENDERMODE_WHEN_DIRTY);
      destroyed=true;
      glReady=false;
      // Providers that implement MapDestroyListener are told when teardown has finished.
      if (mapProvider instanceof MapDestroyListener)
        ((MapDestroyListener)mapProvider).onMapDestroyed();
    }
  }

  public void onUpdate()
  {

  }

  // looked up by name as a native callback
  public byte[] a(String filePath)
  {
    // Returns null if the read fails; the failure is logged.
    byte[] ret = null;
    try
    {
      ret = ImageLoader.readBytes(filePath, true);
    }
    catch (Exception e)
    {
      Logger.error("load byte icon faild", e);
    }
    return ret;
  }

  // looked up by name as a native callback
  public void b(String message)
  {
    Logger.writeLine(message);
  }
  
  @Override
  public String toString()
  {
    return "GLMap";
  }

  // JNI callbacks name obfuscation protection

  public String callRequestTile(int x, int y, long scale)
  {
    // Each call-prefixed method only forwards a native callback to its abstract counterpart.
    return getTileUrl(x, y, scale);
  }

  public abstract String getTileUrl(int x, int y, long scale);

  public boolean callHL(int item, float x, float y)
  {
    return highlightAt(item, x, y);
  }

  public abstract boolean highlightAt(int state, float x, float y);

  public void callSetAltitudeTxt(int newAltitudeTxt)
  {
    setAltitudeText(newAltitudeTxt);
  }
  
  public abstract void setAltitudeText(int newAltitudeText);

  public float[] callToCoordinate(int scvX, int scvY, int zoom)
  {
    return this.toCoordinate(scvX, scvY, zoom);
  }
  
  public abstract float[] toCoordinate(int scvX, int scvY, int zoom);

  public void callRequestTexTile(int type, int x, int zoom)
  {
    this.requestTexTile(type, x, zoom);
  }
  
  public abstract void requestTexTile(int type, int x, int zoom);

  public int[] callToPixel(float lat, float lon, int zoom)
  {
    return this.toPixel(lat, lon, zoom);
  }
  
  public abstract int[] toPixel(float lat, float lon, int zoom);

  /**
   * Polled on the render thread each frame; returning null, or a tile without a bitmap, draws the
   * frame with no tile.
   */
  public abstract TileTexture getCurrentTile();
  
  public void callBreakTexTile(int type, int x, int zoom)
  {
    this.breakTile(type, x, zoom);
  }
  
  public abstract void breakTile(int type, int x, int zoom);

  public void callBreakTexTileAll()
  {
    this.breakAllTexTiles();
  }
  
  public abstract void breakAllTexTiles();
}
