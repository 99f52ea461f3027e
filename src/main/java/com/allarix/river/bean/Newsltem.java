/*
 * Holds info_list, a list of News entries with an id, title, image path, summary, author id and
 * author name, creation date string, full content and an int type.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class Newsltem {
    public ArrayList<News> info_list;
    public class News{
        public int id;
        public String title;
        public String img_path;
        public String summary;
        public int author_id;
        public String author_name;
        public String create_date;
        public String content;
        public int type;
    }
}
