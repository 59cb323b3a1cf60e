// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: the settings of a
// LocationClient.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean isNeedAddress;
    /** Milliseconds between fixes; under 1000 gives a single fix per start. */
    int scanSpan;

    /** The fix comes from the run's settings, whatever the mode, GPS and coordinate type. */
    public void setLocationMode(LocationMode mode) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.isNeedAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
