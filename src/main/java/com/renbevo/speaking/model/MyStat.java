/*
 * Plain holder of three int pairs, a count and a sum each for sentences, patterns and videos;
 * every field starts at 0, and nothing here checks one value against another or derives one from
 * another.
 */
package com.renbevo.speaking.model;

public class MyStat {

    private int sentenceCnt; //문장 수
    /**
     * Set independently of sentenceCnt, so code filling a stat must set both; the pattern and
     * video pairs work the same way.
     */
    private int sentenceSum;
    private int patternCnt; //패턴 수
    private int patternSum;
    private int videoCnt; //비디오 수
    private int videoSum;

    public int getSentenceCnt() {
        return sentenceCnt;
    }

    public void setSentenceCnt(int sentenceCnt) {
        this.sentenceCnt = sentenceCnt;
    }

    public int getPatternCnt() {
        return patternCnt;
    }

    public void setPatternCnt(int patternCnt) {
        this.patternCnt = patternCnt;
    }

    public int getVideoCnt() {
        return videoCnt;
    }

    public void setVideoCnt(int videoCnt) {
        this.videoCnt = videoCnt;
    }

    public int getSentenceSum() {
        return sentenceSum;
    }

    public void setSentenceSum(int sentenceSum) {
        this.sentenceSum = sentenceSum;
    }

    public int getPatternSum() {
        return patternSum;
    }

    public void setPatternSum(int patternSum) {
        this.patternSum = patternSum;
    }

    public int getVideoSum() {
        return videoSum;
    }

    public void setVideoSum(int videoSum) {
        this.videoSum = videoSum;
    }
}
