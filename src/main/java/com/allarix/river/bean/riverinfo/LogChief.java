/*
 * Holds a list of log entries in rui_list. Each entry carries answer, content, date, image paths,
 * remarks, state code and state name, a hasProblem int and a Chief that keeps only a name.
 */
package com.allarix.river.bean.riverinfo;

import java.util.ArrayList;

public class LogChief {
    public ArrayList<LogChiefObject> rui_list;

    public class LogChiefObject {
        public String answer;
        public Chief chief;
        public String content;
        public String create_date;
        /**
         * Stored as an int, so an entry that never sets it reads 0.
         */
        public int hasProblem;
        public int id;
        public String img_paths;
        public String name;
        public String remarks;
        public int state;
        public String stateName;
    }

    public class Chief {
        public String name;
    }
}
