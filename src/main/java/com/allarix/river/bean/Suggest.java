/*
 * Holds suggest_list, a list of OrdersListData entries, each with an id, title, content, creation
 * date, order number, state name, user name and a River holding a name. toString is overridden at
 * all three levels, so printing the outer object nests each entry and its River into one string.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class Suggest {
    public ArrayList<OrdersListData> suggest_list;

    @Override
    public String toString() {
        return "OrdersList{" +
                "order_list=" + suggest_list +
                '}';
    }

    public class OrdersListData{
        public int id;
        public String title;
        public String content;
        public String create_date;
        public String orders_num;
        /**
         * A null river prints as river=null, and a set one prints as River{name='...'} inside the
         * entry's string.
         */
        public River river;
        public String state_name;
        public String user_name;

        @Override
        public String toString() {
            return "OrdersListData{" +
                    "id=" + id +
                    ", content='" + content + '\'' +
                    ", create_date='" + create_date + '\'' +
                    ", orders_num='" + orders_num + '\'' +
                    ", river=" + river +
                    ", state_name='" + state_name + '\'' +
                    ", title='" + title + '\'' +
                    ", user_name='" + user_name + '\'' +
                    '}';
        }
    }
    public class River{
        public String name;

        @Override
        public String toString() {
            return "River{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }
}
