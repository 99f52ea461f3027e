/*
 * Has the same shape as HomeSite but keeps id as a String rather than an int: sui_list holds
 * HomeSiterListDate entries, each with a name, id, int sq_level and a QualityUi of string water
 * readings and an update date.
 */
package com.allarix.river.bean.home;

import java.util.ArrayList;

public class HomeSiteList {
    public ArrayList<HomeSiterListDate> sui_list;
    public class HomeSiterListDate{
        public String name;
        /**
         * Because id is a String here and an int in HomeSite, ids cannot pass between the two
         * entry types without conversion.
         */
        public String id;
        public int sq_level;
        public QualityUi qualityUi;

        @Override
        public String toString() {
            // The string leaves out id and lists qualityUi before sq_level, so an entry with name
            // A, level 2 and no readings prints as HomeSiterListDate{name='A', qualityUi=null,
            // sq_level=2}.
            return "HomeSiterListDate{" +
                    "name='" + name + '\'' +
                    ", qualityUi=" + qualityUi +
                    ", sq_level=" + sq_level +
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
        return "HomeSiteList{" +
                "sui_list=" + sui_list +
                '}';
    }
}
