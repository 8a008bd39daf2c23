/*
 * Queries external storage: whether it is mounted, and whether its free space in whole megabytes,
 * computed from StatFs block counts, exceeds a given amount.
 */
package com.cydetia.view.other.component.multimage.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class SDcardUtil {
	//判断存否存在sd卡
    public static boolean hasExternalStorage() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    //判断sd卡剩余空间是否大于sizeMb兆
    public static boolean isAvaiableSpace(int sizeMb){
    	boolean ishasSpace = false;
    	 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//sd卡是否可用
             String sdcard = Environment.getExternalStorageDirectory().getPath();
             StatFs statFs = new StatFs(sdcard);
             long blockSize = statFs.getBlockSize();
             long blocks = statFs.getAvailableBlocks();
             // Free bytes are available blocks times block size, then integer division gives whole
             // megabytes: 2560 blocks of 4096 bytes give 10.
             long availableSpare = (blocks*blockSize)/(1024*1024);
             Log.d("剩余空间","availableSpare = "+availableSpare);
             // The comparison is strict, so exactly sizeMb free megabytes returns false, as does
             // storage that is not mounted.
             if(availableSpare>sizeMb){
            	 ishasSpace = true;
             }
         }
    	 return ishasSpace;
    }
}
