/*
 * Carries one Order with its River, Chief, image and reply image lists, department entries and
 * process steps. Department and Process each pair content with a date string, while River and
 * Chief hold only a name.
 */
package com.allarix.river.bean;

import java.util.List;

public class OrdersView {
    public Order order;
    public class Order{
        public int id;
        public String title;
        public String content;
        public River river;
        /**
         * Both image lists are lists of strings and stay null until assigned.
         */
        public List<String> img_list;
        public List<String> reply_img_list;
        public List<Department> department_list;
        public List<Process> process_list;
        public String create_date;
        public int state;
        public String orders_num;
        public String state_name;
        public String user_name;
        public Chief chief;
    }
    public class River{
        public String name;
    }
    public class Department{
        public String content;
        public String date;
    }
    public class Process{
        public String content;
        public String date;
    }
    public class Chief{
        public String name;
    }
}
