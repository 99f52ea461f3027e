/*
 * Holds notice_list, a list of Email records, and renders it as text through nested toString
 * calls: the outer toString prints the ArrayList, which prints each Email through its own
 * toString.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class EmailList {
    @Override
    public String toString() {
        return "EmailList{" +
                "notice_list=" + notice_list +
                '}';
    }

    public ArrayList<Email> notice_list;

    public class Email{
        public int id;
        public String content;
        public String create_date;
        public String sender_name;
        public String title;
        /**
         * state and type are plain ints with no range checks, and both read as 0 until assigned.
         */
        public int state;
        public int type;

        @Override
        public String toString() {
            return "Email{" +
                    "content='" + content + '\'' +
                    ", create_date='" + create_date + '\'' +
                    ", sender_name='" + sender_name + '\'' +
                    ", title='" + title + '\'' +
                    ", state=" + state +
                    ", id=" + id +
                    ", type=" + type +
                    '}';
        }
    }
}
