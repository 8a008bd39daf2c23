/*
 * Small static helpers for local files: adding the file scheme to a path, reading a text file into
 * one string, overwriting a file with a string, and taking the extension after the last dot. Each
 * method works alone, and they share no state.
 */
package com.cydetia.view.other.component.multimage.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件相关操作
 */
public class FileUtil {

	private FileUtil() {
	}

	public static String getFormatFilePath(String filepath) {
		if (TextUtils.isEmpty(filepath)) {
			return "";
		} else if(filepath.startsWith("file://")) {
			return filepath;
		} else {
			return "file://"+filepath;
		}
	}
	
	/**
	 * 获取文件内容
	 * @param path
	 * @return
	 */
	public static String getFileContent(String path) {
		StringBuilder builder = new StringBuilder();
		try {
			File file = new File(path);
			// A missing path or a directory gives null, while an error after this point is only
			// printed and the text read so far is returned.
			if (!file.isFile() || !file.exists()) {
				return null;
			}

			InputStreamReader read = new InputStreamReader(new FileInputStream(
					file));
			BufferedReader bufferedReader = new BufferedReader(read);
			String lineTxt = null;
			// readLine drops line terminators and nothing is put back between lines, so a file
			// holding "a\nb" comes back as "ab".
			while((lineTxt = bufferedReader.readLine())!=null){
				builder.append(lineTxt);
			}
			read.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();
	}


	/**
	 * 写文件
	 * @param file
	 * @param content
	 */
	public static void writeToFile(File file, String content) {
		try {
			// FileWriter truncates an existing file, so the content replaces what was there rather
			// than being appended.
			FileWriter fw = new FileWriter(file);
			fw.write(content);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getExtensionName(String filename) { 
        if ((filename != null) && (filename.length() > 0)) { 
            int dot = filename.lastIndexOf('.'); 
            // The dot must exist and must not be the last character, so "a.jpg" gives "jpg" while
            // "a." and "a" give "".
            if ((dot >-1) && (dot < (filename.length() - 1))) { 
                return filename.substring(dot + 1); 
            } 
        } 
        return ""; 
    }
	

}
