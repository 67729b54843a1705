/*
 * Model for one timed English/Korean sentence pair. setSentence fills the start and end seconds
 * and both text lines from one three-line text block, while meaning, info and position arrive only
 * through their setters.
 */
package com.renbevo.speaking.model;

import com.renbevo.speaking.utils.DateUtil;

public class PatternSentence {

    private int startSecs;
    private int endSecs;
    private String english;
    private String korean;
    private String meaning;
    private String info;
    private int position;


    /**
     * Splits the trimmed block at each line break (an optional single whitespace character, an
     * optional CR, then LF); only a block of exactly three lines is used, and any other count
     * leaves every field as it was.
     */
    public void setSentence(String item) {
        String[] arr = item.trim().split("(\\s?\r?\n)");
        if (arr.length == 3) {
            // The first line holds both times around '>', e.g. "00:01:02 > 00:01:05" gives
            // startSecs 62 and endSecs 65; a first line with no '>' throws
            // ArrayIndexOutOfBoundsException on the endSecs line.
            this.startSecs = DateUtil.convertStrTimeToSec(arr[0].split(">")[0].trim());
            this.endSecs = DateUtil.convertStrTimeToSec(arr[0].split(">")[1].trim());
            this.english = arr[1];
            this.korean = arr[2];
        }
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getEndSecs() {
        return endSecs;
    }

    public void setEndSecs(int endSecs) {
        this.endSecs = endSecs;
    }

    public int getStartSecs() {
        return startSecs;
    }

    public void setStartSecs(int startSecs) {
        this.startSecs = startSecs;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getKorean() {
        return korean;
    }

    public void setKorean(String korean) {
        this.korean = korean;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    @Override
    public String toString() {
        return "\ntime: " + startSecs + " -> " + endSecs + "\n"
                + "kor: " + korean + "\n"
                + "eng: " + english + "\n"
                + "meaning: " + meaning + "\n"
                + "info: " + info;
    }

    /**
     * Cuts str at its first '.', e.g. "02.5" becomes "02"; a string without a dot comes back
     * unchanged.
     */
    private String trimTime(String str) {
        return str.contains(".") ? str.substring(0, str.indexOf(".")) : str;
    }
}
