/*
 * Models a river search reply. rivers_list holds SearchRiverData entries, each with an area, name,
 * id, isFa flag, water-quality level and a chief that carries only a phone. ChiefCollectActivity
 * parses the server JSON into this type with Gson and reads name, id and area.name from each
 * entry.
 */
package com.allarix.river.bean.riverinfo;

import java.util.ArrayList;

public class SearchRiver {
    @Override
    public String toString() {
        return "SearchRiver{" +
                "rivers_list=" + rivers_list +
                '}';
    }

    public ArrayList<SearchRiverData> rivers_list;

    public class SearchRiverData {
        /**
         * wq_level is held in the object but left out of this text.
         */
        @Override
        public String toString() {
            return "SearchRiverData{" +
                    "area=" + area +
                    ", name='" + name + '\'' +
                    ", id=" + id +
                    ", isFa=" + isFa +
                    ", chief=" + chief +
                    '}';
        }

        /**
         * May be null. ChiefCollectActivity checks it before reading the name.
         */
        public Area area;
        public String name;
        public int id;
        public int isFa;
        public int wq_level;
        public Chief chief;
    }

    public class Area {
        @Override
        public String toString() {
            return "Area{" +
                    "name='" + name + '\'' +
                    '}';
        }

        public String name;
    }

    public class Chief {
        @Override
        public String toString() {
            return "Chief{" +
                    "phone='" + phone + '\'' +
                    '}';
        }

        public String phone;
    }
}
