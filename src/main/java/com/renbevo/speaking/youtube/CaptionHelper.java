/*
 * Turns caption text into sentence lists and maps a playback second to the caption in effect at
 * that moment. parse reads pattern sentences from blocks split by "---". parseFromStr reads timed
 * captions separated by blank lines and numbers them in order. The two lookup methods take maps
 * keyed by start second and return the position of the exact or latest earlier entry.
 */
package com.renbevo.speaking.youtube;

import android.content.Context;

import com.renbevo.speaking.model.CaptionSentence;
import com.renbevo.speaking.model.PatternSentence;
import com.renbevo.speaking.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CaptionHelper {
	
	public static List<PatternSentence> parse(Context context, String text) {
		List<PatternSentence> sentences = new ArrayList<PatternSentence>();
		
		String[] blocks = text.split("---");
		for (String block : blocks) {
			// Splits at a blank line (an optional space and a line break, twice), so each block
			// needs sentence, meaning and info parts; fewer than three parts throws
			// ArrayIndexOutOfBoundsException.
			String[] splits = block.split("(\\s?\r?\n)(\\s?\r?\n)");
			PatternSentence captionSeq = new PatternSentence();
			captionSeq.setSentence(splits[0]);
			captionSeq.setMeaning(splits[1]);
			captionSeq.setInfo(splits[2]);
			sentences.add(captionSeq);
			
			Utils.log(captionSeq.getEnglish());
		}
		
		return sentences;
	}
	
	public static List<CaptionSentence> parseFromStr(Context context, String text) {
		List<CaptionSentence> captions = new ArrayList<CaptionSentence>();
		
		text = text.trim();
		String[] blocks = text.split("(\\s?\r?\n)(\\s?\r?\n)");
		
		int position = 0;
		for (String block : blocks) {
			String splits[] = block.split("\r?\n");
			
			try {
				// A block with fewer than three lines is reported with a toast and skipped without
				// using a position, so positions stay consecutive among the kept captions.
				if (splits.length < 3) {
					Utils.makeToast(context, "자막 에러");
				} else {
					CaptionSentence captionSeq = new CaptionSentence(splits);
					captionSeq.setPosition(position);
					captions.add(captionSeq);
					position++;
				}
			} catch (Exception e) {
				Utils.log("##"+ block +", "+ splits.length);
				// Logs the block and its line count before rethrowing, so one bad block stops the
				// whole parse.
				throw e;
			}
			
		}
		
		return captions;
	}

	/**
	 * Relies on keySet iterating in ascending start order. For example, with starts 0, 5, 10 at
	 * positions 0, 1, 2 and currentSec 7, there is no exact key; 0 and 5 are not after 7, and 10
	 * stops the loop, giving 1. An empty map, or a first caption that starts after currentSec,
	 * gives 0.
	 */
	public static int getValidCaptionPosition(Map<Integer, CaptionSentence> captionPosMap, int currentSec) {
		if (captionPosMap.containsKey(currentSec)) {
			return captionPosMap.get(currentSec).getPosition();
		} else {
			int prevPosition = 0;
			for (Integer startSec : captionPosMap.keySet()) {
				CaptionSentence captionSeq = captionPosMap.get(startSec);
				if ((captionSeq).getStartSecs() > currentSec) {
					break;
				}
				prevPosition = (captionSeq).getPosition();
			}
			
			return prevPosition;
		}
	}
	
	/**
	 * Same search as getValidCaptionPosition, over PatternSentence entries.
	 */
	public static int getValidPatternPosition(Map<Integer, PatternSentence> patternPositionMap, int currentSec) {
		if (patternPositionMap.containsKey(currentSec)) {
			return patternPositionMap.get(currentSec).getPosition();
		} else {
			int prevPosition = 0;
			for (Integer startSec : patternPositionMap.keySet()) {
				PatternSentence captionSeq = patternPositionMap.get(startSec);
				if ((captionSeq).getStartSecs() > currentSec) {
					break;
				}
				prevPosition = (captionSeq).getPosition();
			}
			
			return prevPosition;
		}
	}
}
