/*
 * Holds one sentence text with its regdt, position and checkYn values, plus screen state: whether
 * it is playing, whether it is selected, and the EditText bound to it.
 */
package com.renbevo.speaking.model;

import android.widget.EditText;

public class Sentence {

    private boolean isPlay = false;
    /**
     * Null until setView is called; holding it ties this object to that view for as long as the
     * object lives.
     */
    private EditText view;
    private boolean isSelected = false;

    private String sentence;

    private String regdt;

    private int position;

    private String checkYn;

    public Sentence() {
    }

    /**
     * Leaves isPlay and isSelected false and view, regdt and checkYn null.
     */
    public Sentence(String sentence) {
        this.sentence = sentence;
    }

    public EditText getView() {
        return view;
    }

    public void setView(EditText view) {
        this.view = view;
    }

    public boolean isPlay() {
        return isPlay;
    }

    /**
     * The setters are named setIsPlay and setIsSelected while the getters are isPlay and
     * isSelected, so tools that pair accessors by name will not match them.
     */
    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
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

    public String getCheckYn() {
        return checkYn;
    }

    public void setCheckYn(String checkYn) {
        this.checkYn = checkYn;
    }
}
