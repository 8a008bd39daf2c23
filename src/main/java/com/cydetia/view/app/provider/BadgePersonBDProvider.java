/*
 * Declares local storage for badge person records: bulk and single saves that take a key record
 * plus a list, a lookup by a sample record, and deletes of all or one entry. Every call may throw
 * AppException.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.BadgePerson;

import java.util.List;

/**
 * 徽章人员本地数据渠道
 */
public interface BadgePersonBDProvider {

	void saveAllBadgePerson(BadgePerson badgePerson, List<BadgePerson> badgePersonList)
			throws AppException;

	List<BadgePerson> findOneBadgePerson(BadgePerson badgePerson) throws AppException;

	void saveOneBadgePerson(BadgePerson badgePerson, List<BadgePerson> badgePersonList)
			throws AppException;

	void deleteAllBadgePerson(BadgePerson badgePerson) throws AppException;

	void deleteOneBadgePerson(BadgePerson badgePerson) throws AppException;
}
