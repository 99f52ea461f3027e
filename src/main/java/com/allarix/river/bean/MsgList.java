/*
 * Holds msg_list, a list of Msg entries, each pairing a name with an integer id.
 */
package com.allarix.river.bean;

import java.util.ArrayList;

public class MsgList {
    public ArrayList<Msg> msg_list;
    public class Msg{
        public String name;
        public int id;
    }
}
