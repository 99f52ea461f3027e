/*
 * Holds a list of news entries in info_list and declares an inner News record with id, author,
 * content, date, image path, summary, title and type fields. Every field is public, so callers
 * read and set them directly. Each type prints its state through toString.
 */
package com.allarix.river.bean.info;

import com.allarix.river.bean.Newsltem;

import java.util.ArrayList;

public class Dayqa {
    /**
     * Elements use the Newsltem.News type from the bean package. The field stays null until
     * something assigns it.
     */
    public ArrayList<Newsltem.News> info_list;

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
        // A null list prints as "null". Otherwise the list's own toString calls each element's
        // toString inside the brackets.
        return "Newsltem{" +
                "info_list=" + info_list +
                '}';
    }
}
