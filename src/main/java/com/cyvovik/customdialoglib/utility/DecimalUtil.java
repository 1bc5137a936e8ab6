package com.cyvovik.customdialoglib.utility;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtil {

	/**
	 * Rounds half up to the given number of decimal places.
	 */
	public static float getFloat(float ft, int scale) {

		// Float.toString yields the shortest decimal form, so 2.345f rounds to 2.35 at scale 2;
		// new BigDecimal(float) would see the binary value instead.
		BigDecimal bd = new BigDecimal(Float.toString(ft));
		bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();

	}

	/**
	 * Parses the string and rounds half up; returns 0 for null or blank input.
	 */
	public static float getFloat(String ft, int scale) {

		float ret = 0f;
		if (ft != null && ft.trim().length()>0) {
			// Non-numeric text throws NumberFormatException to the caller; only null and blank
			// return 0.
			BigDecimal bd = new BigDecimal(Float.valueOf(ft).toString());
			bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
			ret= bd.floatValue();
		}
		
		return ret;

	}
	
	/**
	 * Rounds half up to the given number of decimal places.
	 */
	public static double getDouble(double ft, int scale) {

		// valueOf goes through Double.toString, so 2.675 at scale 2 gives 2.68, not 2.67.
		BigDecimal bd = BigDecimal.valueOf(ft);
		bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}
	
	/**
	 * Parses the string and rounds half up; returns 0 for null or blank input.
	 */
	public static double getDouble(String ft, int scale) {

		double ret = 0;
		
		if (ft != null && ft.trim().length()>0) {
			BigDecimal bd = BigDecimal.valueOf(Double.valueOf(ft));
			bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
			ret= bd.doubleValue();
		}
		
		
		return ret;


	}

	/**
	 * 
	 * Description：小数位格式化
	 * 
	 */
	public static String getDecimal(String vl, String ft) {
		
		String rest = "";
		if (vl !=null && vl.trim().length() != 0) {
			// ft is a DecimalFormat pattern, which rounds half-even, not half-up like the methods
			// above. Non-numeric vl throws NumberFormatException.
			DecimalFormat df = new DecimalFormat(ft);
			Double dl = Double.valueOf(vl);
			rest = df.format(dl);
		}
		return rest;
	}
	
	public static void main(String[] arg) {
		float f = 0.9f;	
		System.out.println(getDecimal(f + "", "0.0"));
		
		// With pattern "0.0" this prints 11.0.
		f = 10.98f;	
		System.out.println(getDecimal(f + "", "0.0"));
		
	}

}
