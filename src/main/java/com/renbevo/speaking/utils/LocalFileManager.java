/*
 * Reads files from the app's assets folder and maps scene codes to asset image names. Each
 * get...Drawable method picks a filename with an if-else chain on code and passes it to
 * getDrawableFromAssets, which opens, decodes and closes the asset. Codes such as 1A combine a
 * group digit and a letter; the idle and sub-menu methods take only the digit. code must not be
 * null, because each chain calls code.equals on it.
 */
package com.renbevo.speaking.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class LocalFileManager {
	/**
	 * Reads the whole asset as text in the platform default charset; an I/O error gives "", and
	 * closeQuietly also accepts the null stream left when open fails.
	 */
	public static String loadFile(Context context, String filename) {
		String content = "";
		InputStream inputStream = null;
		
		try {
			inputStream = context.getAssets().open(filename);
			content = IOUtils.toString(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			IOUtils.closeQuietly(inputStream);
		}
		
		return content;
	}
	
	public static Drawable getDrawableFromAssets(Context context, String filename){
		Drawable d = null;
		
		try {
			// Returns null when the asset is missing, including for the empty name used for
			// unknown codes.
			InputStream in = context.getAssets().open(filename);
			// A stream that cannot be decoded also leaves d null.
			d = Drawable.createFromStream(in, null);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return d;
	}
	
	/**
	 * 2A and 2B share the bank movie, and 3A and 3B the hospital one, while getTxtDrawable and
	 * getSolutionBgDrawable give each of these codes its own file.
	 */
	public static Drawable getMovieBgDrawable(Context context, String code){
		String filename = "";
		
		if (code.equals("1A")) {
			filename = "movie_apparel.jpg";
		} else if (code.equals("1B")) {
			filename = "movie_restaurant.jpg";
		} else if (code.equals("1C")) {
			filename = "movie_automotive.jpg";
		} else if (code.equals("2A") || code.equals("2B")) {
			filename = "movie_bank.jpg";
		} else if (code.equals("3A") || code.equals("3B")) {
			filename = "movie_hospital.jpg";
		}
		
		return getDrawableFromAssets(context, filename);
	}
	
	/**
	 * Only 1, 2 and 3 are mapped; a full code such as 1A gives an empty name and so a null
	 * drawable.
	 */
	public static Drawable getIdleBgDrawable(Context context, String code){
		String filename = "";
		
		if (code.equals("1")) {
			filename = "idle_shop.jpg";
		} else if (code.equals("2")) {
			filename = "idle_work_learn.jpg";
		} else if (code.equals("3")) {
			filename = "idel_stay_care.jpg";
		}
		
		return getDrawableFromAssets(context, filename);
	}
	
	/**
	 * Uses the same shared pairs as getMovieBgDrawable: 2A with 2B, and 3A with 3B.
	 */
	public static Drawable getBgDrawable(Context context, String code){
		String filename = "";
		
		if (code.equals("1A")) {
			filename = "bg_apparel.jpg";
		} else if (code.equals("1B")) {
			filename = "bg_restaurant.jpg";
		} else if (code.equals("1C")) {
			filename = "bg_automotive.jpg";
		} else if (code.equals("2A") || code.equals("2B")) {
			filename = "bg_bank_school.jpg";
		} else if (code.equals("3A") || code.equals("3B")) {
			filename = "bg_hotel_hospital.jpg";
		}
		
		return getDrawableFromAssets(context, filename);
	}
	
	/**
	 * Each of the seven codes has its own text image.
	 */
	public static Drawable getTxtDrawable(Context context, String code){
		String filename = "";
		
		if (code.equals("1A")) {
			filename = "txt_apparel.png";
		} else if (code.equals("1B")) {
			filename = "txt_restaurant.png";
		} else if (code.equals("1C")) {
			filename = "txt_automotive.png";
		} else if (code.equals("2A")) {
			filename = "txt_bank.png";
		} else if (code.equals("2B")) {
			filename = "txt_school.png";
		} else if (code.equals("3A")) {
			filename = "txt_hotel.png";
		} else if (code.equals("3B")) {
			filename = "txt_hospital.png";
		}
		
		return getDrawableFromAssets(context, filename);
	}
	
	public static Drawable getSolutionBgDrawable(Context context, String code){
		String filename = "";
		
		if (code.equals("1A")) {
			filename = "solution_apparel.jpg";
		} else if (code.equals("1B")) {
			filename = "solution_restaurant.jpg";
		} else if (code.equals("1C")) {
			filename = "solution_automotive.jpg";
		} else if (code.equals("2A")) {
			filename = "solution_bank.jpg";
		} else if (code.equals("2B")) {
			filename = "solution_school.jpg";
		} else if (code.equals("3A")) {
			filename = "solution_hotel.jpg";
		} else if (code.equals("3B")) {
			filename = "solution_hospital.jpg";
		}
		
		return getDrawableFromAssets(context, filename);
	}
	
	/**
	 * Takes the same digit codes as getIdleBgDrawable but returns sub-menu images.
	 */
	public static Drawable getSubMenuBgDrawable(Context context, String code){
		String filename = "";
		
		if (code.equals("1")) {
			filename = "sub_shop.jpg";
		} else if (code.equals("2")) {
			filename = "sub_work_learn.jpg";
		} else if (code.equals("3")) {
			filename = "sub_stay_care.jpg";
		}
		
		return getDrawableFromAssets(context, filename);
	}
}
