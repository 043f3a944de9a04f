/*
 * Static drawing helpers over the app's Graphics wrapper and its Android canvas. setViewport
 * stores the center, scale and vertical offset that applyPerspective uses to tilt the map.
 * applyPerspective saves the canvas and restoreTransform restores it, so the two calls must be
 * paired.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;

import javax.microedition.midlet.MIDlet;

public class GraphicsHelper {

  private static Camera camera;
  private static int cameraZ=-1;
  private static float scale=-1;
  private static int centerX;
  private static int centerY;

  static {
    camera=new Camera();
  }

  public static void release(Graphics g) {
    
  }
  
  public static void setMode(Graphics g,int mode) {
    if(App.session!=null && App.session.helper!=null) {
      App.session.helper.setMode(g,mode);
    }
  }

  public static boolean isSupported() {
    return true;
  }

  public static void drawString(Graphics g,String text,int size,int x,int y,int angle) {
    g.drawScaledText(text,size,x,y,angle);
  }

  public static void setOffset(Graphics g,int x,int y) {
    g.translate(x,y);
  }

  public static void flush(Graphics g) {
      g.onReset();
  }

  public static void setShadow(Graphics g,boolean enable) {
    g.setShadow(enable);
  }

  public static void setAntiAlias(Graphics g,boolean flag) {
    g.paint.setAntiAlias(flag);
  }

  public static int setStrokeWidth(Graphics g,int width) {
    return (int)g.setStrokeWidth((float)width);
  }

  public static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
    g.drawLine(x1,y1,x2,y2);
  }

  public static void drawLineWidth(Graphics g, int x1, int y1, int x2, int y2, int width) {
    g.drawLineWidth(x1,y1,x2,y2,width);
  }

  public static void applyPerspective(Graphics g) {
    // cameraZ stays -1 until setViewport runs. Both this method and restoreTransform skip while it
    // does, keeping canvas saves and restores balanced.
    if(cameraZ==-1) return;
    Matrix mat=g.canvas.getMatrix();
    g.canvas.save();
    camera.save();
    camera.rotateZ(0);
    camera.rotateY(0);
    camera.rotateX(30);
    camera.translate(0,0,-1.0f);
    // Overwrites mat with the camera's 30-degree tilt about X, so the canvas's current matrix
    // values are not kept in it.
    camera.getMatrix(mat);
    camera.restore();
    // Moves the view center to the origin before the tilt, scales by 1.3, then places the center
    // at (centerX, cameraZ).
    mat.preTranslate(-centerX,-centerY);
    mat.postScale(scale,scale);
    mat.postTranslate(centerX,cameraZ);
    g.canvas.concat(mat);
  }

  public static void restoreTransform(Graphics g) {
    if(cameraZ==-1) return;
    g.canvas.restore();
  }
  /** Keeps the drawing to the left half, the map's part of the split view. */
  public static void beginClip(Graphics g) {
    g.save();
    g.canvas.clipRect(0, 0, g.width / 2, g.height);
  }

  public static void endClip(Graphics g) {
    g.restore();
  }

  public static void closeOptionsMenu() {
    MIDlet.c();
  }

  public static void setViewport(int w,int h,int rot) {
    centerX=w/2;
    centerY=h/2;
    scale=1.3f;
    if(h>400) {
      // For 480x800: centerX is 240 and centerY 400, and since 800 > 400, cameraZ is
      // (int)(400/1.7) = 235. Shorter views divide by 1.2 instead.
      cameraZ=(int)(((float)centerY)/1.7f);
    } else {
      cameraZ=(int)(((float)centerY)/1.2f);
    }
  }

}
