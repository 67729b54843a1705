package com.renbevo.speaking.model.pattern;

/**
 * One quiz button: the word as shown (with its punctuation) and the word that is judged.
 * The empty one pads a page of nine.
 */
public class PatternQuizWord {

    private int index;
    private String orgWord;
    private String word;

    public PatternQuizWord() {
    }

    public PatternQuizWord(int index, String orgWord, String word) {
        this.index = index;
        this.orgWord = orgWord;
        this.word = word;
    }

    public int getIndex() {
        return index;
    }

    public String getOrgWord() {
        return orgWord;
    }

    public String getWord() {
        return word;
    }
}
