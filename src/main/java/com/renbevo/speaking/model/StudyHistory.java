/*
 * Mutable record of a studied video. It holds vid, part, title, duration, image, lastDate, status
 * and studyTime as strings, and position and maxPosition as ints. With only the default
 * constructor, every field starts null or 0 and is filled through setters. Nothing here checks
 * that position stays within maxPosition.
 */
package com.renbevo.speaking.model;

public class StudyHistory {

    private String vid;
    private String part;
    private String title;
    /**
     * A string, not a number of seconds, so callers format or parse it themselves.
     */
    private String duration;
    private String image;
    private String lastDate;
    private int position;
    /**
     * Independent of position: setting one never changes the other.
     */
    private int maxPosition;
    private String status;
    private String studyTime;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getMaxPosition() {
        return maxPosition;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

}
