/*
 * Describes rui_list, a list of xuncha records, each with an id, a creation date string and a
 * Chief whose Area holds a name. toString is overridden at every level, so printing the outer
 * object walks rui_list, each xuncha, its Chief and that Chief's Area into one string.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class InspectionData {
    public ArrayList<xuncha> rui_list;
    public class xuncha{
        public int id;
        public String create_date;
        /**
         * A null chief prints as chief=null rather than throwing, because string concatenation
         * turns null into the text null.
         */
        public Chief chief;

        @Override
        public String toString() {
            return "xuncha{" +
                    "id=" + id +
                    ", create_date='" + create_date + '\'' +
                    ", chief=" + chief +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "InspectionData{" +
                "rui_list=" + rui_list +
                '}';
    }

    public class Chief{
        public String name;
        public Area area;

        @Override
        public String toString() {
            return "Chief{" +
                    "name='" + name + '\'' +
                    ", area=" + area +
                    '}';
        }
    }

    public class Area{
        public String name;

        @Override
        public String toString() {
            return "Area{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }
}
