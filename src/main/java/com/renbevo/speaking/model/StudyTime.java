/*
 * Pairs a regdt string with a time kept as text, defaulting to "0" rather than null.
 */
package com.renbevo.speaking.model;

public class StudyTime {

    private String regdt;
    private String time = "0";

    public String getRegdt() {
        return regdt;
    }

    public void setRegdt(String regdt) {
        this.regdt = regdt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
