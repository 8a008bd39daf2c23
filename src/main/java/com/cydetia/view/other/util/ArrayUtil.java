/*
 * Copies between arrays and lists; each method builds a new container and adds the elements in
 * order.
 */
package com.cydetia.view.other.util;

import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.other.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtil {
	public static <T> List<T> arrayToList(T[] T) {
		List<T> list = new ArrayList<T>();
		for (T ts : T) {
			list.add(ts);
		}
		return list;
	}

	/**
	 * Pairs each element with the value 0; for ["a", "b"] the result is [(a, 0), (b, 0)].
	 */
	public static <T> List<KeyValue<T, Integer>> arrayToMap(T[] T) {
		List<KeyValue<T, Integer>> list = new ArrayList<KeyValue<T, Integer>>();
		for (T ts : T) {
			KeyValue<T, Integer> keyValue = new KeyValue<T, Integer>();
			keyValue.key = ts;
			keyValue.value = 0;
			list.add(keyValue);
		}
		return list;
	}

	public static String[] listToArray(List<String> list) {
		// Sized from the list, so an empty list gives an empty array.
		String[] array = new String[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	/**
	 * Copies the elements into a new UploadFileList in the same order.
	 */
	public static <T> UploadFileList<T> copy(List<T> list) {
		UploadFileList<T> temp = new UploadFileList<T>();
		for (T t : list) {
			temp.add(t);
		}
		return temp;
	}

}
