/*
 * Holds two strings, type and useYn, with plain getters and setters; both are null until set.
 */
package com.renbevo.speaking.model;

public class Splash {

    private String type;
    private String useYn;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUseYn() {
        return useYn;
    }

    public void setUseYn(String useYn) {
        this.useYn = useYn;
    }

}
