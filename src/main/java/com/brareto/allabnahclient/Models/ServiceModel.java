/*
 * Service entry of ServiceResponse, with name and type strings.
 */
package com.brareto.allabnahclient.Models;

public class ServiceModel {
    private String name;
    private String type;

    public String getName() { return name; }
    public String getType() { return type; }
}
