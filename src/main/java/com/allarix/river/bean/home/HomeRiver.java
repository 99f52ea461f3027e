/*
 * Holds rivers_list, a list of HomeRiverData entries describing rivers with their Chief, police
 * contact, start and end names, length, levels and counts. Each Chief links to an Area with a
 * name. toString is overridden on all four types, so printing a HomeRiver nests every entry, its
 * Chief and that Chief's Area into one string.
 */
package com.allarix.river.bean.home;

import java.util.ArrayList;

public class HomeRiver {

    public ArrayList<HomeRiverData> rivers_list;

    @Override
    public String toString() {
        return "HomeRiver{" +
                "rivers_list=" + rivers_list +
                '}';
    }

    public class HomeRiverData{
        /**
         * The Chief object and the chief_name string are held separately, so they can differ, or
         * one can be null while the other is set.
         */
        public Chief chief;
        public String name;
        public String police_name;
        public String police_phone;
        public String rivers_num;
        public int wq_level;
        public String start_name;
        public String end_name;
        public int id;
        /**
         * r_length is a string while r_level and wq_level are ints, so the length must be parsed
         * before any arithmetic.
         */
        public String r_length;
        public int r_level;
        public String order_num;
        /**
         * satisfy is a double and prints in Java's default double form, for example 0.0 when
         * unset.
         */
        public double satisfy;
        public int untreated;
        public String chief_name;

        @Override
        public String toString() {
            return "HomeRiverData{" +
                    "chief=" + chief +
                    ", name='" + name + '\'' +
                    ", police_name='" + police_name + '\'' +
                    ", police_phone='" + police_phone + '\'' +
                    ", rivers_num='" + rivers_num + '\'' +
                    ", wq_level=" + wq_level +
                    ", start_name='" + start_name + '\'' +
                    ", end_name='" + end_name + '\'' +
                    ", id=" + id +
                    ", r_length='" + r_length + '\'' +
                    ", r_level=" + r_level +
                    ", order_num='" + order_num + '\'' +
                    ", satisfy=" + satisfy +
                    ", untreated=" + untreated +
                    ", chief_name='" + chief_name + '\'' +
                    '}';
        }
    }
    public class Chief{
        public int id;
        public Area area;
        public String name;
        public String phone;
        public int c_level;
        public String post;

        @Override
        public String toString() {
            // c_level is printed after post rather than in declaration order, and a null area
            // prints as area=null.
            return "Chief{" +
                    "id=" + id +
                    ", area=" + area +
                    ", name='" + name + '\'' +
                    ", phone='" + phone + '\'' +
                    ", post='" + post + '\'' +
                    ", c_level=" + c_level +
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
