/*
 * Holds dept_list, a list of Dept entries, each with an int id, a post and an area name.
 */
package com.allarix.river.bean;

import java.util.List;

public class DeptList {
    public class Dept{
        public int id;
        public String post;
        public String area_name;
    }
    public List<Dept> dept_list;
}
