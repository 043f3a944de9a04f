package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL textures for the 3D map.
 */
public class TextureUtils {
    /** A new texture, bound, filtered through its mipmaps. */
    public static int createTexture(GL10 gl) {
        int[] id = new int[1];
        gl.glGenTextures(1, id, 0);
        // Stays bound, so the caller's uploads go to this texture.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, id[0]);
        // The caller must load every mipmap level; OpenGL does not draw a texture with an
        // incomplete mipmap chain under this filter.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        return id[0];
    }
}
