/*
 * Holds sui_list, a list of Sign entries that each carry only a creation date string.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class SignList {
    public ArrayList<Sign> sui_list;
    public class Sign{
        public String create_date;
    }
}
