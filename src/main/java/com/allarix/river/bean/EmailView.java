/*
 * Carries a single Notice with a title, content, sender id and sender name, a creation date string
 * and an int type.
 */
package com.allarix.river.bean;

public class EmailView {
    public Notice notice;
    public class Notice{
        public String title;
        public String content;
        public int sender_id;
        public String sender_name;
        public String create_date;
        public int type;
    }
}
