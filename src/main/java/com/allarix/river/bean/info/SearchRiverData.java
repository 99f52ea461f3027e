/*
 * Plain holder pairing a river's numeric id with its name.
 */
package com.allarix.river.bean.info;

public class SearchRiverData {

    //河道id
    public int id;
    //河道名称
    public String name;
}
