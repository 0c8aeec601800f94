/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: the
 * options of a location request (kept, but no positioning is done). */
package com.baidu.location;

public class LocationClientOption {
    private int priority;
    private boolean openGps;
    private String coorType;
    private int scanSpan;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
