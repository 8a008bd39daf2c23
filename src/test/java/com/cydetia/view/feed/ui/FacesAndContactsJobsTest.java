/*
 * Checks the face (emoticon) panel from end to end and the rows of a contact search, using
 * Robolectric activities inside the StandIn rule after the same account signs in before every
 * test. The first test goes from DetailActivity into CommentActivity, adds a face from the panel's
 * grid and sends the comment. It then reads the comment back through the HTTP provider to see the
 * face's text name, and looks in the detail's list for an ImageSpan. The other two tests call
 * FacePanelView, Expression and ContactAdapter directly, with no server. Both helpers walk a view
 * tree depth first, in child order.
 */
package com.cydetia.view.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.test.StandIn;
import com.cydetia.view.contact.model.MSearchContactView;
import com.cydetia.view.feed.FeedJobs;
import com.cydetia.view.feed.adapter.ContactAdapter;
import com.cydetia.view.feed.provider.impl.CommentProviderHttpImpl;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.feed.view.FacePanelView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.me.ui.PersonActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Faces typed from the face panel and drawn in the text, and the rows of a contact search. */
@RunWith(RobolectricTestRunner.class)
public class FacesAndContactsJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Every test starts signed in as the same account, before any activity or provider is
        // created.
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
    }

    /**
     * Returns the first GridView that already has an adapter, found depth first in child order, or
     * null if there is none. A grid with no adapter yet is skipped, so a caller can poll this
     * until the panel has filled its grid.
     */
    private static GridView grid(View root) {
        if (root instanceof GridView && ((GridView) root).getAdapter() != null) return (GridView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * True when some TextView in the tree holds Spanned text with at least one ImageSpan anywhere
     * in it, which is how a face drawn as a picture is found. Text that is not Spanned never
     * matches, so a face left as its text name gives false.
     */
    private static boolean drawsAFace(View root) {
        if (root instanceof TextView && ((TextView) root).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) root).getText();
            if (text.getSpans(0, text.length(), ImageSpan.class).length > 0) return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (drawsAFace(((ViewGroup) root).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void aFaceTappedInTheCommentBoxIsSentAsItsNameAndDrawnAsItsPicture() throws Exception {
        // The detail is opened with a feedID only, so it loads the feed itself; the test waits for
        // the comment-count text before it taps anything.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("feedID", "f1")).setup().visible().get();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "评论 "));
        detail.findViewById(R.id.bottom_comment_ll).performClick();
        // The comment screen is built from the intent the detail tried to start, so it receives
        // exactly the extras the detail put there.
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();

        ((EditText) write.findViewById(R.id.comment_et)).append("好的");
        // Some text is typed first so that the check below shows the face going after the existing
        // text instead of replacing it.
        write.findViewById(R.id.button_face).performClick();
        View panel = write.findViewById(R.id.facePanelView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel can become visible before its grid has an adapter, so grid() is polled until
        // it finds one.
        StandIn.waitFor(() -> grid(panel) != null);
        GridView faces = grid(panel);
        // The adapter's items are the faces' text names; the test reads item 0 instead of writing
        // the name out, so the expected value always matches the adapter.
        String face = (String) faces.getAdapter().getItem(0);
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        assertEquals("好的" + face, ((EditText) write.findViewById(R.id.comment_et)).getText().toString());
        write.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        // Sending only queues the comment, and the comment reaches the server once the queued
        // uploads are run here; the provider query below depends on this.
        FeedJobs.runUploads(ctx);

        // Reading the comment back from the server shows that the face is stored as its text name,
        // not as a picture.
        assertEquals("好的" + face, new CommentProviderHttpImpl(ctx).getComments("c1", "1", "20", "f1", "1")
                .getContent().get(0).getMessage());
        Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "好的"));
        ListView comments = shown.getView().findViewById(R.id.mulistview);
        // Adapter positions count the list's header views, so position getHeaderViewsCount() is
        // the first comment row.
        View row = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
        assertTrue(drawsAFace(row));
    }

    @Test
    public void theFacePanelNamesTheTappedFaceAndReportsTheDelete() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FacePanelView panel = new FacePanelView(host);
        final List<String> heard = new ArrayList<String>();
        panel.setFacePanelListener(new FacePanelView.FacePanelListener() {
            @Override
            public void onFaceClicked(String faceStr) {
                heard.add(faceStr);
            }

            @Override
            public void onFaceDeleted() {
                heard.add("delete");
            }
        });
        GridView faces = panel.findViewById(R.id.faceGv);
        assertEquals(60, faces.getAdapter().getCount());
        // The click passes a null view, so the listener works only from the position. Position 3
        // is the fourth face, which the check below expects to be named "[抓狂]".
        faces.performItemClick(null, 3, 3);
        panel.findViewById(R.id.face_delete).performClick();
        assertEquals(Arrays.asList("[抓狂]", "delete"), heard);

        // The fourth face maps to face04, so the drawable numbers start at 1 while grid positions
        // start at 0.
        assertEquals(R.drawable.face04, Expression.getExpressionByFaceStr("[抓狂]"));
        // A name with no face does not fail; it falls back to face08.
        assertEquals(R.drawable.face08, Expression.getExpressionByFaceStr("[不存在]"));
        assertEquals(R.drawable.face_big6, Expression.getBigExpressionByFaceStr("[囧]"));
        assertEquals(60, Expression.getFaceList().size());
    }

    @Test
    public void contactSearchRowsMarkTheTermAndOpenThePerson() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the first contact has a department, a position and a search term. The second has a
        // name only, to show that empty fields leave nothing but the name in its row.
        MSearchContactView wei = new MSearchContactView();
        wei.setpID("1001");
        wei.setpName("张伟");
        wei.setDep("产品部");
        wei.setPos("经理");
        wei.setTerm("伟");
        MSearchContactView na = new MSearchContactView();
        na.setpID("1002");
        na.setpName("李娜");
        ContactAdapter adapter = new ContactAdapter(host, Arrays.asList(wei, na));
        ListView list = new ListView(host);

        View first = adapter.getView(0, null, list);
        List<String> texts = FeedJobs.texts(first);
        // Department and position are joined with two spaces into a single text.
        assertTrue(texts.toString(), texts.contains("张伟") && texts.contains("产品部  经理"));
        Spanned name = (Spanned) ((TextView) FeedJobs.withText(first, "张伟")).getText();
        ForegroundColorSpan[] red = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        // There is exactly one coloured span, and it starts at index 1 because the term "伟" is the
        // second character of "张伟".
        assertEquals(1, name.getSpanStart(red[0]));
        assertEquals(Arrays.asList("李娜"), FeedJobs.texts(adapter.getView(1, null, list)));

        // Clicking the row itself starts PersonActivity and passes the contact's pID as personID.
        first.performClick();
        Intent person = shadowOf(host).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1001", person.getStringExtra("personID"));
    }
}
