/*
 * One recorded track point. It is Serializable so a list of points can travel in an Intent extra.
 * address_x holds the latitude and address_y the longitude, as GuiJiActivity fills them.
 */
package com.allarix.river.bean;

import java.io.Serializable;

/**
 * 巡河轨迹点：address_x 纬度，address_y 经度
 */
public class MapData implements Serializable {

    private double address_x;
    private double address_y;

    public MapData(double address_x, double address_y) {
        this.address_x = address_x;
        this.address_y = address_y;
    }

    public double getAddress_x() {
        return address_x;
    }

    public double getAddress_y() {
        return address_y;
    }
}
