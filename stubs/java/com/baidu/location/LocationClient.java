/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves. Device
 * positioning is not rebuilt: start() reports one result without a fix (location type 0) to each
 * registered listener, on the main thread. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(new BDLocation(0, 0, 0));
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
