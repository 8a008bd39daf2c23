/*
 * Maps the bracketed emoticon tokens used in text to drawable resources, using parallel arrays in
 * which the string at index i goes with the icon at the same index. faceStrs and faceIcons hold
 * all 60 small faces. The one_ and two_ arrays split them into their first and last 30 entries.
 * The big-face arrays hold six pairs. Lookups scan a string array for an exact match and return
 * the icon at that index, or a fixed default icon when nothing matches.
 */
package com.cydetia.view.feed.util;

import com.cydetia.view.fjd.R;

import java.util.ArrayList;
import java.util.List;

public class Expression {
	
	private static List<String> faceList;
	
	// this is chinese -Simple
	public static String[] faceStrs = {"[开心]","[思考]","[疑问]","[抓狂]","[愤怒]","[大哭]","[惊讶]","[呲牙]","[卖萌]","[偷笑]","[催]","[加油]","[庆祝]","[帮助]","[加班]","[奖励]","[蛋糕]","[顶]","[花心]","[做鬼脸]","[赞]","[鼓掌]","[OK]","[握手]","[抱拳]","[弱]","[亲亲]","[抱抱]","[囧]","[狂笑]","[喵爱你]","[喵不烂尾]","[喵拆拆拆]","[喵呲牙]","[喵大哭]","[喵第几针了]","[喵掉针了]","[喵嗯嗯]","[喵勾完了]","[喵鬼脸]","[喵机神保佑]","[喵加油]","[喵开心]","[喵来吧]","[喵厉害鼓掌]","[喵买买买]","[喵么么哒]","[喵求图解]","[喵睡觉]","[喵哇]","[喵玩毛线]","[喵我不困]","[喵勿扰]","[喵嘻嘻]","[喵羞羞]","[喵要抱抱]","[喵有图解]","[喵又织错了]","[喵赞]","[喵织女下凡]"};

	// 大表情
	public static String[] bigFaceStrs = {"[呲牙]","[加班]","[加油]","[抓狂]","[抱抱]","[囧]"};
	/**
	 * Index i here belongs to bigFaceStrs[i], so adding or reordering a big face means changing
	 * both arrays the same way.
	 */
	public static int[] bigFaceIcons = { R.drawable.face_big1, R.drawable.face_big2,
			R.drawable.face_big3, R.drawable.face_big4, R.drawable.face_big5, R.drawable.face_big6};

	/**
	 * The first 30 entries pair with the first 30 strings of faceStrs and the next 30 with the 30
	 * that follow, 60 in all. Each string needs an icon at its index, or a lookup that matches it
	 * would read past the end of this array.
	 */
	public static int[] faceIcons = { R.drawable.face01, R.drawable.face02,
			R.drawable.face03, R.drawable.face04, R.drawable.face05,
			R.drawable.face06, R.drawable.face07, R.drawable.face08, R.drawable.face09, R.drawable.face10,
			R.drawable.face11, R.drawable.face12, R.drawable.face13, R.drawable.face14, R.drawable.face15,
			R.drawable.face16, R.drawable.face17, R.drawable.face18, R.drawable.face19, R.drawable.face20,
			R.drawable.face21, R.drawable.face22,R.drawable.face23, R.drawable.face24, R.drawable.face25,
			R.drawable.face26, R.drawable.face27, R.drawable.face28,R.drawable.face29, R.drawable.face30,
			
			R.drawable.face_jth1, R.drawable.face_jth2,
			R.drawable.face_jth3, R.drawable.face_jth4, R.drawable.face_jth5,
			R.drawable.face_jth6, R.drawable.face_jth7, R.drawable.face_jth8, R.drawable.face_jth9, R.drawable.face_jth10,
			R.drawable.face_jth11, R.drawable.face_jth12, R.drawable.face_jth13, R.drawable.face_jth14, R.drawable.face_jth15,
			R.drawable.face_jth16, R.drawable.face_jth17, R.drawable.face_jth18, R.drawable.face_jth19, R.drawable.face_jth20,
			R.drawable.face_jth21, R.drawable.face_jth22,R.drawable.face_jth23, R.drawable.face_jth24, R.drawable.face_jth25,
			R.drawable.face_jth26, R.drawable.face_jth27, R.drawable.face_jth28, R.drawable.face_jth29, R.drawable.face_jth30,
	};

	
	/**
	 * Holds the same 30 tokens and icons as the first half of faceStrs and faceIcons, in the same
	 * order.
	 */
	public static String[] one_faceStrs = {"[开心]","[思考]","[疑问]","[抓狂]","[愤怒]","[大哭]","[惊讶]","[呲牙]","[卖萌]","[偷笑]","[催]","[加油]","[庆祝]","[帮助]","[加班]","[奖励]","[蛋糕]","[顶]","[花心]","[做鬼脸]","[赞]","[鼓掌]","[OK]","[握手]","[抱拳]","[弱]","[亲亲]","[抱抱]","[囧]","[狂笑]"};
	public static int[] one_faceIcons = { R.drawable.face01, R.drawable.face02,
			R.drawable.face03, R.drawable.face04, R.drawable.face05,
			R.drawable.face06, R.drawable.face07, R.drawable.face08, R.drawable.face09, R.drawable.face10,
			R.drawable.face11, R.drawable.face12, R.drawable.face13, R.drawable.face14, R.drawable.face15,
			R.drawable.face16, R.drawable.face17, R.drawable.face18, R.drawable.face19, R.drawable.face20,
			R.drawable.face21, R.drawable.face22,R.drawable.face23, R.drawable.face24, R.drawable.face25,
			R.drawable.face26, R.drawable.face27, R.drawable.face28,R.drawable.face29, R.drawable.face30,
	};
	

	/**
	 * Holds the same 30 tokens and icons as the second half of faceStrs and faceIcons, in the same
	 * order.
	 */
	public static String[] two_faceStrs = {"[喵爱你]","[喵不烂尾]","[喵拆拆拆]","[喵呲牙]","[喵大哭]","[喵第几针了]","[喵掉针了]","[喵嗯嗯]","[喵勾完了]","[喵鬼脸]","[喵机神保佑]","[喵加油]","[喵开心]","[喵来吧]","[喵厉害鼓掌]","[喵买买买]","[喵么么哒]","[喵求图解]","[喵睡觉]","[喵哇]","[喵玩毛线]","[喵我不困]","[喵勿扰]","[喵嘻嘻]","[喵羞羞]","[喵要抱抱]","[喵有图解]","[喵又织错了]","[喵赞]","[喵织女下凡]"};
	public static int[] two_faceIcons = {
		R.drawable.face_jth1, R.drawable.face_jth2,
		R.drawable.face_jth3, R.drawable.face_jth4, R.drawable.face_jth5,
		R.drawable.face_jth6, R.drawable.face_jth7, R.drawable.face_jth8, R.drawable.face_jth9, R.drawable.face_jth10,
		R.drawable.face_jth11, R.drawable.face_jth12, R.drawable.face_jth13, R.drawable.face_jth14, R.drawable.face_jth15,
		R.drawable.face_jth16, R.drawable.face_jth17, R.drawable.face_jth18, R.drawable.face_jth19, R.drawable.face_jth20,
		R.drawable.face_jth21, R.drawable.face_jth22,R.drawable.face_jth23, R.drawable.face_jth24, R.drawable.face_jth25,
		R.drawable.face_jth26, R.drawable.face_jth27, R.drawable.face_jth28, R.drawable.face_jth29, R.drawable.face_jth30,
	};
	
	/**
	 * The list is built on first call from faceStrs. The same list object is returned on every
	 * later call, so any change a caller makes is seen by all later callers.
	 */
	public static List<String> getFaceList() {
		if (faceList == null) {
			faceList = new ArrayList<String>();
			for (int i = 0; i < faceStrs.length; i++) {
				faceList.add(faceStrs[i]);
			}
		}
		return faceList;
	}
	
	public static int getExpressionByFaceStr(String faceStr) {
		// An unmatched or null token gets face08 instead of an error, because equals on a null
		// argument is simply false.
		int resId = R.drawable.face08;
		
		for (int i = 0; i < faceStrs.length; i++) {
			if (faceStrs[i].equals(faceStr)) {
				resId = faceIcons[i];
				break;
			}
		}
		
		return resId;
	}
	
	public static int getBigExpressionByFaceStr(String faceStr) {
		// An unmatched token gets face_big1, the same icon as the first big-face entry.
		int resId = R.drawable.face_big1;
		
		for (int i = 0; i < bigFaceStrs.length; i++) {
			if (bigFaceStrs[i].equals(faceStr)) {
				resId = bigFaceIcons[i];
				break;
			}
		}
		
		return resId;
	}

}
