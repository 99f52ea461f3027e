/*
 * Holds area_list, a list of Area entries, each pairing a name with an integer id.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class AreaList {
    public ArrayList<Area> area_list;
    public class Area{
        public String name;
        public int id;
    }
}
