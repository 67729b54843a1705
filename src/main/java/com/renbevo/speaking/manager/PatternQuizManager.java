/*
 * Runs a word-ordering quiz for one sentence. parse splits it into words, keeps them in sentence
 * order in correctWords, and returns a shuffled copy; checkWord then accepts only the next word in
 * that order and records it in selectWords. State is static and shared, and parse resets it, so
 * parse must run before checkWord for each sentence.
 */
package com.renbevo.speaking.manager;

import com.renbevo.speaking.model.pattern.PatternQuizWord;
import com.renbevo.speaking.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 패턴 퀴즈
 */
public class PatternQuizManager {

    public static List<String> selectWords = new ArrayList<>();
    public static List<PatternQuizWord> correctWords = new ArrayList<>();

    public static int wordsCnt = 0;

    public static List<PatternQuizWord> parse(String sentence){
        selectWords.clear();
        correctWords.clear();
        String[] words = sentence.split(" ");

        List<PatternQuizWord> wordList = new ArrayList<>();

        int i = 0;
        for (String word : words) {
            // rightword drops only carets and keeps punctuation for display; orgword also drops
            // pipes, commas and periods, and checkWord compares against it. For "^Hello,"
            // rightword is "Hello," and orgword is "Hello"; a token left empty, such as "." or
            // "^", is skipped and uses no index.
            String rightword = word.replaceAll("\\^", "");
            String orgword = rightword.replaceAll("[\\^|,|.]", "");
            if(StringUtil.isNotBlank(orgword)){
                PatternQuizWord s = new PatternQuizWord(i, orgword, rightword);
                wordList.add(s);
                correctWords.add(s);
                i++;
            }
        }

        wordsCnt = correctWords.size();

        // Shuffles only within blocks of nine, so each block of nine holds exactly the words of
        // that page, in mixed order. For 12 words, the first nine and the last three are shuffled
        // separately; above 36 words no branch matches and the list stays in sentence order.
        if(correctWords.size() <= 9){
            Collections.shuffle(wordList);
        } else if(correctWords.size() <= 18){
            // subList returns views, so shuffling a and b reorders the old list in place before
            // addAll copies the views into the new list.
            List<PatternQuizWord> a = wordList.subList(0, 9);
            List<PatternQuizWord> b = wordList.subList(9, correctWords.size());
            wordList = new ArrayList<>();
            Collections.shuffle(a);
            Collections.shuffle(b);
            wordList.addAll(a);
            wordList.addAll(b);
        } else if(correctWords.size() <= 27){
            List<PatternQuizWord> a = wordList.subList(0, 9);
            List<PatternQuizWord> b = wordList.subList(9, 18);
            List<PatternQuizWord> c = wordList.subList(18, correctWords.size());
            wordList = new ArrayList<>();
            Collections.shuffle(a);
            Collections.shuffle(b);
            Collections.shuffle(c);
            wordList.addAll(a);
            wordList.addAll(b);
            wordList.addAll(c);
        } else if(correctWords.size() <= 36){
            List<PatternQuizWord> a = wordList.subList(0, 9);
            List<PatternQuizWord> b = wordList.subList(9, 18);
            List<PatternQuizWord> c = wordList.subList(18, 27);
            List<PatternQuizWord> d = wordList.subList(27, correctWords.size());
            wordList = new ArrayList<>();
            Collections.shuffle(a);
            Collections.shuffle(b);
            Collections.shuffle(c);
            Collections.shuffle(d);
            wordList.addAll(a);
            wordList.addAll(b);
            wordList.addAll(c);
            wordList.addAll(d);
        }

        return wordList;
    }

    public static int getCurPage(){
       return getPage(selectWords.size());
    }

    public static int getMaxPage(){
        return getPage(correctWords.size());
    }

    public static String checkWord(String word){
        // PASS means the sentence is already finished; otherwise the word is compared with the
        // correct word at index selectWords.size(), and a mismatch returns FAIL without changing
        // any state.
        if(selectWords.size() == correctWords.size()){
            return "PASS";
        } else {
            int size = selectWords.size();
            PatternQuizWord correctWord = correctWords.get(size);
            if(correctWord.getOrgWord().equals(word)){
                selectWords.add(word);
                if(selectWords.size() == correctWords.size()){
                    return "COMPLETE";
                } else if(selectWords.size() % 9 == 0) {
                    return "NEXT_PAGE";
                } else{
                    return "SUCCESS";
                }
            } else {
                return "FAIL";
            }


        }
    }

    public static int getPage(int size){
        // Nine words per page: 9 maps to 1, 10 maps to 2, and any size over 36 maps to 5.
        if(size <= 9){
            return 1;
        } else if(size <= 18){
            return 2;
        } else if(size <= 27){
            return 3;
        } else if(size <= 36){
            return 4;
        } else {
            return 5;
        }
    }
}
