package com.cydetia.view.contact.util;

import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录人员的内存缓存（按社区）；人员资料（如会员等级）更新后清空，下次重新读取
 */
public class ContactCacheUtil {

	private static final Map<String, List<MContactPerson>> persons = new HashMap<String, List<MContactPerson>>();

	public static void clear() {
		persons.clear();
	}
}
