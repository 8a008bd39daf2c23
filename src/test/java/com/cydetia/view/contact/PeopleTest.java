/*
 * Covers person pages and contact data in two styles. UI tests start screens with Social and poll
 * a ListView's text, while service tests call ServiceFactory or ProviderFactory with Outcome or
 * Contacts holders whose get() blocks until the callback has run. Some tests switch the signed-in
 * account partway through, so requester and recipient act on the same server store. Others seed
 * that store directly through notify or a community's members map before anyone signs in.
 */
package com.cydetia.view.contact;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.stub.server.Store;
import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.feed.ui.PersonListActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.AddFriendActivity;
import com.cydetia.view.me.ui.BlackPersonsListActivity;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.setting.ui.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cydetia.test.StandIn.waitFor;
import static com.cydetia.view.contact.Social.all;
import static com.cydetia.view.contact.Social.next;
import static com.cydetia.view.contact.Social.rows;
import static com.cydetia.view.contact.Social.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Person card, person list rows, friend requests, blacklist and the local contact cache. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * A new StandIn is created for every test method, because JUnit builds a fresh test object per
     * method.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void personCardShowsWorkAndBasicInfo() throws Exception {
        Social.signIn(ctx, "lina", "ln123456");
        PersonActivity page = Social.start(PersonActivity.class,
                new Intent().putExtra("personID", "1001").putExtra("pName", "张伟"));
        final ListView list = page.findViewById(R.id.person_info_lv);
        // The job title is waited for first because the card's rows arrive asynchronously; once it
        // shows, the other work and basic fields in the same list are expected to be present too.
        waitFor(() -> all(list).contains("产品经理"));

        assertTrue(all(list).containsAll(Arrays.asList("示例企业", "产品部", "zhangwei@example.com",
                "13800000001", "010-62000001", "负责产品规划")));
        assertTrue(page.findViewById(R.id.person_actions).isShown());
    }

    @Test
    public void personListRowOpensThePersonsPage() throws Exception {
        Social.signIn(ctx, "lina", "ln123456");
        KeyValue<String, String> zhang = new KeyValue<String, String>();
        zhang.key = "1001";
        zhang.value = "张伟";
        // as a feed's header opens the persons who see it
        PersonActivity host = Social.start(PersonActivity.class, new Intent().putExtra("personID", "1002"));
        // The arguments are feed ID f1, the flag false, and a one-entry list whose key is the
        // person ID and whose value is the shown name.
        IntentUtil.openPersonList(host, "f1", false, new ArrayList<KeyValue<String, String>>(Arrays.asList(zhang)));
        PersonListActivity list = Social.start(PersonListActivity.class, next(host));
        // The row is found by name inside mulistview, and the Intent it starts must carry that
        // row's key as personID.
        Social.tap(Social.textView(list.findViewById(R.id.mulistview), "张伟"));
        Intent page = next(list);
        assertEquals(PersonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1001", page.getStringExtra("personID"));
    }

    @Test
    public void friendRequestFromThePersonPageIsAcceptedByTheOther() throws Exception {
        Social.signIn(ctx, "wangqiang", "wq123456");
        DJCacheUtil.keepCommunityID("c1");
        PersonActivity page = Social.start(PersonActivity.class, new Intent().putExtra("personID", "1002"));
        // Chatting with someone who is not a friend is refused with the friend_not toast instead
        // of opening a chat.
        page.findViewById(R.id.btn_person_chat).performClick();
        waitFor(() -> ctx.getString(R.string.friend_not).equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.btn_person_add_friend).performClick();
        Intent ask = next(page);
        assertEquals(AddFriendActivity.class.getName(), ask.getComponent().getClassName());
        final AddFriendActivity add = Social.start(AddFriendActivity.class, ask);
        ((EditText) add.findViewById(R.id.et_add_msg)).setText("我是王强");
        Social.view(add, R.id.topRightTV).performClick();
        // The add screen finishing is taken as the sign that the request was sent.
        waitFor(add::isFinishing);

        Store.Note request = standIn.server.store().notes.get(standIn.server.store().notes.size() - 1);
        // Friend requests are notes with inviteType 200, and the typed message becomes the note's
        // content.
        assertEquals(Integer.valueOf(200), request.inviteType);
        assertEquals("我是王强", request.content);

        Social.signIn(ctx, "lina", "ln123456");
        Outcome<MReturnData<String>> accept = new Outcome<MReturnData<String>>();
        // Decision "1" accepts. Handling the same request a second time gives failType 2 instead
        // of success.
        ServiceFactory.getPersonService(ctx).dealApplyFriend(request.id, "c1", "1", accept);
        assertTrue(accept.get().isSuccess());
        Outcome<MReturnData<String>> again = new Outcome<MReturnData<String>>();
        ServiceFactory.getPersonService(ctx).dealApplyFriend(request.id, "c1", "1", again);
        assertEquals(2, again.get().getFailType());

        Outcome<MReturnData<Boolean>> chat = new Outcome<MReturnData<Boolean>>();
        // After the acceptance, the IM chat check for 1003 succeeds.
        ServiceFactory.getPersonService(ctx).getIMChatCheck("1003", "c1", chat);
        assertTrue(chat.get().isSuccess());
    }

    @Test
    public void refusedAskerIsBlacklistedAndCanBeTakenOff() throws Exception {
        // Seeds a friend request (type 200) from 1003 to 1002 in c1 directly in the store, so no
        // UI step is needed to create it.
        Store.Note request = standIn.server.store().notify("1002", "c1", "1003", 0, 200, "你好");
        Social.signIn(ctx, "lina", "ln123456");
        Outcome<MReturnData<String>> refuse = new Outcome<MReturnData<String>>();
        // Decision "-1" refuses, and the test expects the refused asker to appear on the
        // blacklist.
        ServiceFactory.getPersonService(ctx).dealApplyFriend(request.id, "c1", "-1", refuse);
        assertTrue(refuse.get().isSuccess());

        SettingActivity settings = Social.start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.my_black_list_rl).performClick();
        Intent black = next(settings);
        assertEquals(BlackPersonsListActivity.class.getName(), black.getComponent().getClassName());
        BlackPersonsListActivity blacklist = Social.start(BlackPersonsListActivity.class, black);
        final ListView list = blacklist.findViewById(R.id.black_person_lv);
        waitFor(() -> all(list).contains("王强"));

        // The remove button is clicked in whichever row shows the name, because row order is not
        // fixed.
        for (View row : rows(list)) {
            if (texts(row).contains("王强")) row.findViewById(R.id.btn_remove_black).performClick();
        }
        waitFor(() -> !all(list).contains("王强"));
        Outcome<MPageObject<MContactPerson>> left = new Outcome<MPageObject<MContactPerson>>();
        // Page 1 with size 20 must come back empty once the only blacklisted person has been
        // removed.
        ServiceFactory.getPersonService(ctx).listBlack(1, 20, "c1", left);
        assertTrue(left.get().getContent().isEmpty());

        Social.signIn(ctx, "wangqiang", "wq123456");
        Outcome<MReturnData<Integer>> add = new Outcome<MReturnData<Integer>>();
        // Once taken off the blacklist, the asker can send a new friend request successfully.
        ServiceFactory.getPersonService(ctx).addFriend("c1", "1002", "再试一次", add);
        assertTrue(add.get().isSuccess());
    }

    /** What a contact-list task hands its callback. */
    private static class Contacts extends DataCallbackHandler<Void, String, List<MContactPerson>> {
        /**
         * done is set after result, so get() returns the list stored by onSuccess; a null list
         * still counts as an answer.
         */
        List<MContactPerson> result;
        boolean done;

        @Override
        public void onSuccess(List<MContactPerson> persons) {
            result = persons;
            done = true;
        }

        List<MContactPerson> get() throws Exception {
            waitFor(() -> done);
            return result;
        }
    }

    @Test
    public void contactsComeFromTheLocalCacheOnceFilled() throws Exception {
        Social.signIn(ctx, "zhangwei", "zw123456");
        Contacts first = new Contacts();
        // The first call fills the local cache: the community has two members, and AddressDao
        // holds two rows under uid 1001.
        ServiceFactory.getCommunityService(ctx).getUserFromLocalElseNet("c1", null, first);
        assertEquals(2, first.get().size());
        assertEquals(2, new AddressDao(ctx).findAllPersonByUid("1001", "c1").size());

        // A member added on the server after the cache was filled tells the two calls apart:
        // getUserFromLocalElseNet still returns 2 from the cache, while getAllUsers returns 3 and
        // refreshes the cache to 3.
        standIn.server.store().community("c1").members.put("1003", "member");
        Contacts cached = new Contacts();
        ServiceFactory.getCommunityService(ctx).getUserFromLocalElseNet("c1", null, cached);
        assertEquals(2, cached.get().size());
        Contacts fresh = new Contacts();
        ServiceFactory.getCommunityService(ctx).getAllUsers("c1", null, fresh);
        assertEquals(3, fresh.get().size());
        assertEquals(3, new AddressDao(ctx).findAllPersonByUid("1001", "c1").size());
    }

    @Test
    public void communityPeopleAreItsMembersNotThoseWaiting() throws Exception {
        // The member added here has status "pending", so listing must return only the two full
        // members, in this order, with a total of 2.
        standIn.server.store().community("c1").members.put("1003", "pending");
        Social.signIn(ctx, "lina", "ln123456");
        MPageObject<MContactPerson> contacts = ProviderFactory.getCommunityHttpProvider(ctx).listAllContacts(1, 20, "c1");
        List<String> names = new ArrayList<String>();
        for (MContactPerson p : contacts.getContent()) names.add(p.getpName());
        assertEquals(Arrays.asList("张伟", "李娜"), names);
        assertEquals(Long.valueOf(2), ProviderFactory.getPersonProvider(ctx).getAllPersonInCommunity(1, 20, "c1").getTotalNumber());
    }

    @Test
    public void politicalBirthdayReminderIsTheNextPartyDateAnniversary() throws Exception {
        Social.signIn(ctx, "lina", "ln123456");
        MReturnData<String> next = ProviderFactory.getPersonProvider(ctx).getPersonPartyRecordBirthReminder("c1", "1001");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Comparing strings works because yyyy-MM-dd sorts in date order, so the reminder is a
        // date ending in the fixed month and day that is no earlier than today.
        assertTrue(next.getContent().endsWith("-07-01") && next.getContent().compareTo(today) >= 0);
        // Asking about 1002 gives failType 1 instead of a date.
        assertEquals(1, ProviderFactory.getPersonProvider(ctx).getPersonPartyRecordBirthReminder("c1", "1002").getFailType());
    }
}
