/*
 * Carries a list of news entries in info_list, alongside an inner News record whose public fields
 * hold id, author, content, date, image path, summary, title and type. Both types render their
 * fields as text through toString.
 */
package com.allarix.river.bean.info;

import com.allarix.river.bean.Newsltem;

import java.util.ArrayList;

public class New {
    public ArrayList<Newsltem.News> info_list;

    /**
     * As a non-static inner class, each News instance is bound to an enclosing New object.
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
        // info_list is printed through the list's own toString, so each element's toString text
        // appears inside the brackets. A null list gives "null".
        return "Newsltem{" +
                "info_list=" + info_list +
                '}';
    }
}
