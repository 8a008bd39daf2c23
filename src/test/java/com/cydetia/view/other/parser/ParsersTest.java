/*
 * Feeds fixed JSON strings straight to the parser classes, with no Android runtime, and checks the
 * typed model objects they build. Each parser is created fresh and called once. The assertions pin
 * down four rules: nested lists keep their element type, numbers come back as their boxed types,
 * fields missing from the JSON stay null, and unknown fields are ignored.
 */
package com.cydetia.view.other.parser;

import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The JSON parsers on replies in the stand-in backend's shapes. */
public class ParsersTest {

    @Test
    public void pageRepliesKeepTheirElementTypeAndMissingFieldsStayNull() throws Exception {
        // The unknown field in the feed object does not make parsing fail; it is dropped.
        MPageObject<MFeed> page = new FeedParser().parse("{\"content\":[{\"feedID\":\"f1\",\"commentsNum\":2,"
                + "\"author\":{\"authID\":\"p1\",\"authName\":\"张伟\"},\"unknown\":1}],"
                + "\"totalNumber\":21,\"totalPage\":2,\"queryTime\":\"2024-05-01 00:00:00\"}");
        MFeed feed = page.getContent().get(0);
        assertEquals("张伟", feed.getAuthor().getAuthName());
        assertEquals(Integer.valueOf(2), feed.getCommentsNum());
        // The feed JSON has no content field, so content stays null rather than taking a default.
        assertNull(feed.getContent());
        // totalNumber is read as a Long and totalPage as an Integer, so the expected values must
        // use the same boxed types to compare equal.
        assertEquals(Long.valueOf(21), page.getTotalNumber());
        assertEquals(Integer.valueOf(2), page.getTotalPage());

        // a reply without a list: no content, not an empty one
        assertNull(new GroupListParser().parse("{\"totalNumber\":0,\"totalPage\":0}").getContent());
    }

    @Test
    public void notificationReplyHoldsBothListsTyped() throws Exception {
        MNotificationAll all = new NotificationParser().parse("{\"notifications\":[{\"notificationID\":\"n1\","
                + "\"notificationType\":3,\"feed\":{\"feedID\":\"f1\"}}],"
                + "\"inviteNotifications\":[{\"inviteNotificationID\":\"i1\",\"inviteType\":200,\"groupName\":\"研发部\"}]}");
        // The feed nested in a notification is parsed into its own typed object, reachable through
        // getFeed.
        assertEquals("f1", all.getNotifications().get(0).getFeed().getFeedID());
        assertEquals(Integer.valueOf(3), all.getNotifications().get(0).getNotificationType());
        assertEquals(Integer.valueOf(200), all.getInviteNotifications().get(0).getInviteType());
        assertEquals("研发部", all.getInviteNotifications().get(0).getGroupName());
    }

    @Test
    public void errorAndReturnReplies() throws Exception {
        MError error = new ErrorParser().parse("{\"errorCode\":1003,\"errorStack\":\"token expired\"}");
        assertEquals(Integer.valueOf(1003), error.getErrorCode());
        assertEquals("token expired", error.getErrorStack());
        // The error JSON has no errorMessage, so it stays null.
        assertNull(error.getErrorMessage());
        // an empty error body gives no error object
        assertNull(new ErrorParser().parse(""));

        MReturnObject refused = new MReturnParser().parse("{\"success\":false,\"message\":\"不是成员\",\"failType\":1}");
        assertFalse(refused.isSuccess());
        assertEquals(1, refused.getFailType());
        // A refused reply has no content field, so content is null.
        assertNull(refused.getContent());
        MReturnObject done = new MReturnParser().parse("{\"success\":true,\"content\":\"f9\",\"message\":\"发布成功\",\"failType\":0}");
        assertTrue(done.isSuccess());
        // The content of a successful reply is the plain string from the JSON.
        assertEquals("f9", done.getContent());
    }
}
