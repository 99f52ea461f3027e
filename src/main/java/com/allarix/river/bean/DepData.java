/*
 * Wraps data, a list of Dep entries, each pairing a name with an integer id.
 */
package com.allarix.river.bean;

import java.util.List;

public class DepData {
    public List<Dep> data;
    public class Dep{
        public String name;
        public int id;
    }
}
