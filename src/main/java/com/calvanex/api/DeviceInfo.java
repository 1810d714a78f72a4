/*
 * Holds one device's id, name, path and numeric attributes, filled from service callbacks; the
 * public fields can be changed after construction.
 */
package com.calvanex.api;

public final class DeviceInfo
{
    public int deviceId;
    public int productId;
    public int status;
    public int type;
    public int vendorId;
    public String name;
    public String path;

    /**
     * Arguments are taken in the order id, name, path, productId, type, status; vendorId has no
     * constructor slot and stays 0.
     */
    public DeviceInfo(int deviceId, String name, String path, int productId, int type, int status) {
        this.deviceId = deviceId;
        this.name = name;
        this.path = path;
        this.productId = productId;
        this.type = type;
        this.status = status;
    }

    /**
     * Equal when deviceId, name and path match; name and path are compared by their text.
     */
    public final boolean equals(Object obj) {
        // productId, type, vendorId and status play no part in equality.
        boolean flag;
        if (obj == this) {
            flag = true;
        } else {
            flag = false;
            if (obj != null) {
                if (!(obj instanceof DeviceInfo)) {
                    flag = false;
                } else {
                    DeviceInfo deviceinfo = (DeviceInfo) obj; 
                    if (deviceId == deviceinfo.deviceId
                            && java.util.Objects.equals(name, deviceinfo.name)
                            && java.util.Objects.equals(path, deviceinfo.path)) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
            }
        }
        return flag;
    }
}
