/*
 * Keeps a list of news entries in info_list and declares an inner News record of id, author,
 * content, date, image path, summary, title and type, all public. toString on either type builds a
 * readable dump of its fields.
 */
package com.allarix.river.bean.info;

import com.allarix.river.bean.Newsltem;

import java.util.ArrayList;

public class Notice {
    public ArrayList<Newsltem.News> info_list;

    /**
     * Non-static inner class, so every News needs an enclosing Notice instance to exist.
     */
    public class News {

        @Override
        public String toString() {
            return "News{" +
                    "id=" + id +
                    ", author_id=" + author_id +
                    ", author_name='" + author_name + '\'' +
                    ", content='" + content + '\'' +
                    ", create_date='" + create_date + '\'' +
                    ", img_path='" + img_path + '\'' +
                    ", summary='" + summary + '\'' +
                    ", title='" + title + '\'' +
                    ", type=" + type +
                    '}';
        }

        public int id;
        public int author_id;
        public String author_name;
        public String content;
        public String create_date;
        public String img_path;
        public String summary;
        public String title;
        public int type;


    }

    @Override
    public String toString() {
        // A null info_list appears as "null". Otherwise each element's toString text is joined by
        // the list's toString.
        return "Newsltem{" +
                "info_list=" + info_list +
                '}';
    }
}
