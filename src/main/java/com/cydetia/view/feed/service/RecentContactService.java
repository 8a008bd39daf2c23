/*
 * Saves a list of contacts as recent and reads them back as a list of lists.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import java.util.List;

public interface RecentContactService {

    void insertRecentContact(List<MContactPerson> list);

    List<List<MContactPerson>> queryContactList();
}
