/*
 * Holds diary_list, a list of Diary summaries, each with an id, a title, a creation date string
 * and a name.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class DiaryList {
    public ArrayList<Diary> diary_list;
    public class Diary{
        public int id;
        public String title;
        public String create_date;
        public String name;
    }
}
