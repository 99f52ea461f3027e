/*
 * Carries one Suggest with a title, content, image path, creation date, state name and id, plus a
 * River holding a name and a list of Process entries holding content text.
 */
package com.allarix.river.bean;

import java.util.List;

public class SuggestView {
    public Suggest suggest;
    public class Suggest{
        public String title;
        public String content;
        public River river;
        public String img_path;
        public String create_date;
        public String state_name;
        /**
         * process_list is null until assigned, and iterating it without a check throws
         * NullPointerException.
         */
        public List<Process> process_list;
        public int id;
    }
    public class River{
        public String name;
    }
    public class Process{
        public String content;
    }
}
