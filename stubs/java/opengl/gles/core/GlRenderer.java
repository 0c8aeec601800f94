/* Stand-in for the texture renderer opengl.gles.core.GlRenderer used by the Milanix camera SDK,
 * which no registry here serves. GL drawing is not rebuilt: draw renders nothing. */
package opengl.gles.core;

public class GlRenderer {
    public void draw(int textureId, float[] matrix) {
    }

    public void release() {
    }
}
