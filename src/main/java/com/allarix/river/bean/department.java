/*
 * Holds data, a list of Department entries, each with an int id and a name.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class department {
    public ArrayList<Department> data;
    public class Department{
        public int id;
        public String name;
    }
}
