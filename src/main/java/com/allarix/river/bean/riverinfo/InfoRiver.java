/*
 * Models one river record as a chain of nested objects. InfoRiver wraps a Rivers, whose chief
 * field points to a Chief, whose area field points to a ChirfArea holding only a name. Each
 * level's toString prints its own fields and then calls the nested object's toString, so printing
 * InfoRiver yields the whole tree in one string.
 */
package com.allarix.river.bean.riverinfo;

public class InfoRiver {
    @Override
    public String toString() {
        return "InfoRiver{" +
                "rivers=" + rivers +
                '}';
    }

    /**
     * Null until assigned, in which case toString prints "rivers=null".
     */
    public Rivers rivers;

    /**
     * Length and count are kept as text, while r_level and wq_level are ints that read 0 when
     * never set.
     */
    public class Rivers {
        @Override
        public String toString() {
            return "Rivers{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", areaName='" + areaName + '\'' +
                    ", chief_name='" + chief_name + '\'' +
                    ", end_name='" + end_name + '\'' +
                    ", police_name='" + police_name + '\'' +
                    ", r_length='" + r_length + '\'' +
                    ", start_name='" + start_name + '\'' +
                    ", rivers_num='" + rivers_num + '\'' +
                    ", r_level=" + r_level +
                    ", wq_level=" + wq_level +
                    ", chief=" + chief +
                    '}';
        }

        public int id;
        public String name;
        public String areaName;
        public String chief_name;
        public String end_name;
        public String police_name;
        public String r_length;
        public String start_name;
        public String rivers_num;
        public int r_level;
        public int wq_level;
        /**
         * Null when absent. Formatting then shows "chief=null" rather than the chief's fields.
         */
        public Chief chief;

    }

    /**
     * c_level is an int defaulting to 0. area nests the chief's area name one level deeper.
     */
    public class Chief {
        @Override
        public String toString() {
            return "Chief{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", phone='" + phone + '\'' +
                    ", post='" + post + '\'' +
                    ", c_level=" + c_level +
                    ", area=" + area +
                    '}';
        }

        public int id;
        public String name;
        public String phone;
        public String post;
        public int c_level;
        public ChirfArea area;
    }

    /**
     * Only the area name is kept, and toString shows just that.
     */
    public class ChirfArea {
        @Override
        public String toString() {
            return "ChirfArea{" +
                    "name='" + name + '\'' +
                    '}';
        }

        public String name;
    }
}
