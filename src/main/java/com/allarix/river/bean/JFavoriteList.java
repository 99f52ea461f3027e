/*
 * Holds fui_list, a list of FavoriteList entries, each linking an entry id to a river id and a
 * river name; the outer toString prints the list through each entry's own toString.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class JFavoriteList {

    @Override
    public String toString() {
        return "JFavoriteList{" +
                "fui_list=" + fui_list +
                '}';
    }

    public ArrayList<FavoriteList> fui_list;
    public class FavoriteList{
        public int id;
        /**
         * id and riverId are separate ints, and both stay 0 until assigned.
         */
        public int riverId;
        public String riverName;

        @Override
        public String toString() {
            return "FavoriteList{" +
                    "id=" + id +
                    ", riverId=" + riverId +
                    ", riverName='" + riverName + '\'' +
                    '}';
        }
    }
}
