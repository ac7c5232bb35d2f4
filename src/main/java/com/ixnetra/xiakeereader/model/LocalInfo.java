/*
 * Read-only view of a location: longitude and latitude as doubles and the city code as text. It
 * has no setters, so its values are filled by code outside this class.
 */
package com.ixnetra.xiakeereader.model;

import java.io.Serializable;

/**
 * The device's location as kept in the preferences under "localinfo".
 */
public class LocalInfo implements Serializable {
    private double longitude;
    private double latitude;
    private String cityCode;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCityCode() {
        return cityCode;
    }
}
