/*
 * An id and name pair; ListDialog shows such rows by their name.
 */
package com.brareto.allabnahclient.Models;

public class ListModel {
    private Integer id;
    private String name;

    public Integer getId() { return id; }
    public String getName() { return name; }
}
