/*
 * Mutable holder of an id, a name and an int position; the strings stay null and position stays 0
 * until their setters run, since only the default constructor exists.
 */
package com.renbevo.speaking.model;

public class Category {

    private String id;
    private String name;
    private int position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
