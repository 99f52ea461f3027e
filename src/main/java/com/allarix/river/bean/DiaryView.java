/*
 * Carries one Diary with a title, content, a creation date string and a list of image strings.
 */
package com.allarix.river.bean;

import java.util.List;

public class DiaryView {
    public Diary diary;
    public class Diary {
        public List<String> img_list;
        public String title;
        public String content;
        public String create_date;
    }
}
