/* Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: the view of one delivered ad.
 * Ads are not rebuilt and none is ever delivered; the view renders nothing. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    /** The data bound to an ad view; pattern type 0 means no particular pattern. */
    public interface AdData {
        int getAdPatternType();
    }

    private NativeExpressMediaListener mediaListener;

    public NativeExpressADView(Context context) {
        super(context);
    }

    public NativeExpressADView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public int getAdPatternType() {
                return 0;
            }
        };
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        mediaListener = listener;
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
