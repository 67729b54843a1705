/*
 * Formats y-axis values as grouped whole numbers with an " M" suffix. For example, 1234567.8
 * becomes "1,234,568 M" in an English locale.
 */
package com.renbevo.speaking.chart;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormmater implements YAxisValueFormatter {
	private DecimalFormat mFormat ;
	public MyValueFormmater()
	{		
		mFormat = new DecimalFormat("###,###,##0"); 

	}
	@Override
	public String getFormattedValue(float value, YAxis yAxssis) {
		return mFormat.format(value) + " M"; 
	}

}
