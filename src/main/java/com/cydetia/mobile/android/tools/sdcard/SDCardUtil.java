package com.cydetia.mobile.android.tools.sdcard;

import android.os.Environment;

import java.io.File;

/**
 * SDCard卡常用的工具包
 * 
 */
public class SDCardUtil {


    /**
     * check whether the SD card is available or not
     * @return true: it could be used; false: cannot be used
     */
    public static boolean checkSDCardState() {

        // Only MEDIA_MOUNTED counts as usable; read-only and every other state return false.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
        	
        	return false;
        }        
        
    }
    
    /**
     * 获取手机存储卡的File对象
     * @return File
     */
    public static File getCardFile(){    	
    		// Returns the external storage root even when it is not mounted, so check
    		// checkSDCardState first.
    		return Environment.getExternalStorageDirectory();
    }
    
    /**
     * 获取手机存储卡的路径
     * @return String
     */
    public static String getCardPath(){    	
		return Environment.getExternalStorageDirectory().getPath();
    }
}
