package com.cydetia.mobile.esn.im.util;

public class IMUserUtil {
	// IM user ID = last two chars of the PID + PID + first two chars of the PID
	public static String convertPIDToIMUserID(String pID) {
		String imUserID = pID.substring(pID.length()-2, pID.length()) + pID + pID.substring(0,  2);
		return imUserID;
	}
	
	 /**
	  * Strips two characters from each end, the inverse of convertPIDToIMUserID; input shorter
	  * than four characters throws.
	  */
	 public static String convertIMUserIDToPID(String imUserID) {
		 String pID = imUserID.substring(2, imUserID.length()-2);
		 return pID;
	 }
	 
}
