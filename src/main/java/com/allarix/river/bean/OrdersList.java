/*
 * Holds order_list, a list of OrdersListData records. Each record links to a River whose Area has
 * a name, and to a list of Department entries holding content text; state and state_name sit side
 * by side as an int and a string.
 */
package com.allarix.river.bean;

import java.util.ArrayList;
import java.util.List;

public class OrdersList {
    public ArrayList<OrdersListData> order_list;
    public class OrdersListData{
        public int id;
        public String title;
        public String content;
        public String create_date;
        public int state;
        public String orders_num;
        public River river;
        public String state_name;
        public String user_name;
        /**
         * department_list is null until assigned, and Department here carries only content,
         * whereas OrdersView's Department also has a date.
         */
        public List<Department> department_list;
        public String reply_img_path;
        public String img_path;
    }
    public class River{
        public String name;
        public Area area;
    }
    public class Area{
        public String name;
    }
    public class Department{
        public String content;
    }
}
