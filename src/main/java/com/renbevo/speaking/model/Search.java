/*
 * Holds a search word and its regdt string. The one-argument constructor sets only the word, so
 * regdt stays null until setRegdt is called.
 */
package com.renbevo.speaking.model;

public class Search {

    private String word;
    private String regdt;

    public Search() {
    }

    public Search(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getRegdt() {
        return regdt;
    }

    public void setRegdt(String regdt) {
        this.regdt = regdt;
    }

}
