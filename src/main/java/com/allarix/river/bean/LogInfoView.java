/*
 * Carries one LogInfo in rui with content, an int state and its stateName, an int hasProblem, an
 * answer, a creation date and an image list.
 */
package com.allarix.river.bean;

import java.util.List;

public class LogInfoView {

    public LogInfo rui;
    public class LogInfo {
        public int id;
        public String content;
        public int state;
        public int hasProblem;
        public String answer;
        public String create_date;
        public String stateName;
        /**
         * img_list stays null until assigned, and iterating it without a check throws
         * NullPointerException.
         */
        public List<String> img_list;
    }
}
