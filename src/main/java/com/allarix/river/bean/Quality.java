/*
 * Holds two lists: area_list of Area entries with an id, a county_id and a name, and qui_list of
 * Qualitylist readings whose water data values and update date are all strings.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class Quality {
    public ArrayList<Area> area_list;
    public ArrayList<Qualitylist> qui_list;
    public class Area{
        public int id;
        public int county_id;
        public String name;
    }
    public class Qualitylist{
        /**
         * The readings are stored as strings, so comparing or averaging them needs parsing first.
         */
        public String update_date;
        public String water_data_KMnO3;
        public String water_data_NCl;
        public String water_data_O2;
        public String water_data_P;

        @Override
        public String toString() {
            return "Qualitylist{" +
                    "update_date='" + update_date + '\'' +
                    ", water_data_KMnO3='" + water_data_KMnO3 + '\'' +
                    ", water_data_NCl='" + water_data_NCl + '\'' +
                    ", water_data_O2='" + water_data_O2 + '\'' +
                    ", water_data_P='" + water_data_P + '\'' +
                    '}';
        }
    }

    /**
     * Only qui_list is printed and area_list is left out, so an object with areas but a null
     * qui_list prints as Quality{qui_list=null}.
     */
    @Override
    public String toString() {
        return "Quality{" +
                "qui_list=" + qui_list +
                '}';
    }
}
