package com.renbevo.speaking.model;

import com.renbevo.speaking.utils.DateUtil;

/**
 * One caption block: a time range line ("00:00:05 > 00:00:08"), an English line and a Korean line.
 */
public class CaptionSentence {

    private int startSecs;
    private int endSecs;
    private String english;
    private String korean;
    private int position;

    public CaptionSentence(String[] lines) {
        String[] times = lines[0].split(">");
        this.startSecs = DateUtil.convertStrTimeToSec(times[0].trim());
        this.endSecs = DateUtil.convertStrTimeToSec(times[times.length - 1].trim());
        this.english = lines[1].trim();
        this.korean = lines[2].trim();
    }

    /**
     * The start time as minutes and seconds, e.g. 65 seconds gives "1:05".
     */
    public String getTime() {
        return String.format("%d:%02d", startSecs / 60, startSecs % 60);
    }

    public int getStartSecs() {
        return startSecs;
    }

    public int getEndSecs() {
        return endSecs;
    }

    public String getEnglish() {
        return english;
    }

    public String getKorean() {
        return korean;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
