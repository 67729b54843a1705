/*
 * Pairs a text with a word, plus int start and end fields. The constructor does not compute start
 * or end. Both stay 0 until their setters run, and nothing here checks that they match the word's
 * place in text.
 */
package com.renbevo.speaking.model;

public class SelectedWord {

    private String text;
    private String word;
    private int start;
    private int end;

    public SelectedWord(String text, String word) {
        this.text = text;
        this.word = word;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

}
