/* Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the served library decodes
 * through its own Android native library, which the app's host (Robolectric's JVM) can't load. It reads
 * the file, throws an IOException where it is no GIF (no "GIF87a"/"GIF89a" header) or can't be decoded,
 * and else shows the picture's first frame; it does not animate. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(File file) throws IOException {
        super((Resources) null, firstFrame(file));
    }

    private static Bitmap firstFrame(File file) throws IOException {
        byte[] header = new byte[6];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(header); // shorter than a header: EOFException, no GIF either
        }
        String signature = new String(header, "ISO-8859-1");
        if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
            throw new IOException("not a GIF: " + file);
        }
        Bitmap frame = BitmapFactory.decodeFile(file.getPath());
        if (frame == null) {
            throw new IOException("GIF can't be decoded: " + file);
        }
        return frame;
    }

    /** Frees the frame's pixels; nothing may draw this drawable afterwards. */
    public void recycle() {
        getBitmap().recycle();
    }
}
