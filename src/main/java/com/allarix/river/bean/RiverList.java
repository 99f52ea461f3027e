/*
 * Holds one river entry with a public id and level, plus a private name and a pair of doubles, bdx
 * and bdy, that are reached only through their getters and setters.
 */
package com.allarix.river.bean;

public class RiverList {

    public int id;
    public int level;
    private String name;
    private double bdx;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getBdx() {
        return bdx;
    }

    public double getBdy() {
        return bdy;
    }

    public void setBdy(double bdy) {
        this.bdy = bdy;
    }

    public void setBdx(double bdx) {
        this.bdx = bdx;
    }

    /**
     * bdy is read by getBdy and written by setBdy, and like bdx it is 0.0 until set.
     */
    private double bdy;
}
