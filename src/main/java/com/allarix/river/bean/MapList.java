/*
 * Holds river_map_list, a list of Maplist entries, and Maplist declares no members.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class MapList {

    public ArrayList<Maplist> river_map_list;

    public class Maplist{

    }

    /**
     * Maplist does not override toString, so each element prints in Object's default
     * class-name-and-hash form.
     */
    @Override
    public String toString() {
        return "MapList{" +
                "river_map_list=" + river_map_list +
                '}';
    }
}
