/*
 * Holds data, a list of NextChiefLog rows with chief name and level, area name, an int state and a
 * river id.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class NextChief {

    public ArrayList<NextChiefLog> data;
    public class NextChiefLog{
        public String chief_name;
        public String chief_level;
        public String areaName;
        public int state;
        /**
         * countValid and count are strings, so numeric use needs parsing first.
         */
        public String countValid;
        public String count;
        public int river_id;
    }
}
