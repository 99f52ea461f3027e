/*
 * Holds order_list, a list of OrdersListData entries with a user name, title, content, creation
 * date, id, order number, int state and state name, plus a River whose Area carries a name.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class Urge {
    public ArrayList<OrdersListData> order_list;
    public class OrdersListData{
        public String user_name;
        public River river;
        public String title;
        public String create_date;
        public String content;
        public int id;
        public String orders_num;
        public int state;
        public String state_name;
    }
    public class River{
        public String name;
        /**
         * Reaching the area name goes from entry to river to area, and a null link anywhere along
         * that chain throws on dereference.
         */
        public Area area;
    }
    public class Area{
        public String name;
    }
}
