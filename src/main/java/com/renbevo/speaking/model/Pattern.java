/*
 * Mutable record of one pattern entry: a video id and part, a pos string, an image, a title,
 * Korean and English text, plus regdt, a list position and a selection flag. Everything except
 * position and the flag is a string, so callers compare or parse the strings themselves.
 */
package com.renbevo.speaking.model;

public class Pattern {

    private String videoId;
    private String part;
    private String pos;
    private String image;
    private String title;
    private String korTxt;
    private String engTxt;
    private String regdt;
    private int position;
    /**
     * UI selection state; neither constructor sets it, so it stays false until setIsSelected(true)
     * is called.
     */
    private boolean selected;

    public Pattern() {
    }

    /**
     * Fills the seven content fields only; regdt stays null, position stays 0 and selected stays
     * false.
     */
    public Pattern(String videoId, String part, String pos, String image, String title, String korTxt, String engTxt) {
        this.videoId = videoId;
        this.part = part;
        this.pos = pos;
        this.image = image;
        this.title = title;
        this.korTxt = korTxt;
        this.engTxt = engTxt;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKorTxt() {
        return korTxt;
    }

    public void setKorTxt(String korTxt) {
        this.korTxt = korTxt;
    }

    public String getEngTxt() {
        return engTxt;
    }

    public void setEngTxt(String engTxt) {
        this.engTxt = engTxt;
    }

    public String getRegdt() {
        return regdt;
    }

    public void setRegdt(String regdt) {
        this.regdt = regdt;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The only way to change selected; no setter named setSelected exists.
     */
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

}
