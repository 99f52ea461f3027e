/*
 * Carries one Diary that holds only a title, content and a creation date string.
 */
package com.allarix.river.bean;

public class LogView {
    public Diary diary;
    public class Diary{
        public String title;
        public String content;
        public String create_date;
    }
}
