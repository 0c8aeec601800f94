/* Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: listener for the video of a
 * video ad. No ad is ever delivered, so it is never called and declares no events. */
package com.qq.e.ads.nativ;

public interface NativeExpressMediaListener {
}
