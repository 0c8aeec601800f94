/* Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif), in place of the served
 * library that needs its Android native library: an ImageView, showing what it is given (a
 * GifDrawable's first frame among them). */
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }
}
