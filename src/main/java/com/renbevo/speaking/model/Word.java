/*
 * Dictionary entry for one word. The four-argument constructor fills word, summary, pron and
 * pronFile from a lookup result, while regdt, position, checkYn and wordId are set separately.
 * toString joins six of the fields with commas.
 */
package com.renbevo.speaking.model;

public class Word {

    private String word;
    private String regdt;
    private int position;
    private String checkYn;
    private String summary;
    private String pron;
    private String pronFile;
    private String wordId;

    /**
     * Every string field stays null; DictionaryUtil returns such an empty Word whenever a lookup
     * finds nothing.
     */
    public Word() {
    }

    public Word(String word, String summary, String pron, String pronFile) {
        this.word = word;
        this.summary = summary;
        this.pron = pron;
        this.pronFile = pronFile;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public String getPron() {
        return pron;
    }

    public void setPron(String pron) {
        this.pron = pron;
    }

    public String getPronFile() {
        return pronFile;
    }

    public void setPronFile(String pronFile) {
        this.pronFile = pronFile;
    }

    @Override
    public String toString() {
        // Joins regdt, word, checkYn, summary, pron and pronFile in that order, leaving out
        // position and wordId; a null prints as "null", and a comma inside summary adds an extra
        // separator.
        return regdt + "," + word + "," + checkYn + "," + summary + "," + pron + "," + pronFile;
    }

}
