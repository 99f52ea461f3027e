/*
 * Holds sui_list, a list of HomeSiterDate entries, each with a name, an id, an int sq_level and a
 * QualityUi holding string water readings and an update date. Printing the outer object nests each
 * entry and its QualityUi through their toString overrides.
 */
package com.allarix.river.bean.home;

import java.util.ArrayList;

public class HomeSite {
    public ArrayList<HomeSiterDate> sui_list;
    public class HomeSiterDate{
        public String name;
        public int id;
        public int sq_level;
        /**
         * A null qualityUi prints as qualityUi=null rather than throwing.
         */
        public QualityUi qualityUi;

        @Override
        public String toString() {
            // id is left out of this string, so two entries with equal name, level and readings
            // print identically.
            return "HomeSiterDate{" +
                    "name='" + name + '\'' +
                    ", sq_level=" + sq_level +
                    ", qualityUi=" + qualityUi +
                    '}';
        }
    }
    public class QualityUi{
        public String water_data_KMnO3;
        public String water_data_NCl;
        public String water_data_O2;
        public String water_data_P;
        public String update_date;

        @Override
        public String toString() {
            return "QualityUi{" +
                    "water_data_KMnO3='" + water_data_KMnO3 + '\'' +
                    ", water_data_NCl='" + water_data_NCl + '\'' +
                    ", water_data_O2='" + water_data_O2 + '\'' +
                    ", water_data_P='" + water_data_P + '\'' +
                    ", update_date='" + update_date + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "HomeSite{" +
                "sui_list=" + sui_list +
                '}';
    }
}
