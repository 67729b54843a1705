/*
 * Data holder for a home screen: a count string plus a list of update strings and a list of Splash
 * items, with both lists starting empty so reads and addSplash work before any setter runs.
 */
package com.renbevo.speaking.model;

import java.util.ArrayList;
import java.util.List;

public class HomeSplash {

    private String cnt;
    private List<String> updateList = new ArrayList<>();
    private List<Splash> splashList = new ArrayList<>();

    public List<String> getUpdateList() {
        return updateList;
    }

    public void addSplash(Splash splash) {
        splashList.add(splash);
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes by the caller show here.
     */
    public void setUpdateList(List<String> updateList) {
        this.updateList = updateList;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public List<Splash> getSplashList() {
        return splashList;
    }

    public void setSplashList(List<Splash> splashList) {
        this.splashList = splashList;
    }
}
