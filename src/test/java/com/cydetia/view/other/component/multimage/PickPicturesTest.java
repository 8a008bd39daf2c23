/*
 * Drives the post composer's picture attachments: picking from the in-app gallery, taking a camera
 * photo and cropping an album picture into a rich-text cover. setUp writes three small JPEGs into
 * a DCIM folder and registers Media under the media authority, so every gallery query returns
 * those paths. It also grants storage and camera permissions. Each test follows the intents
 * started for a result by building the next activity from them and feeding its result code and
 * intent back to the caller. It then counts thumbnails or checks the cover view.
 */
package com.cydetia.view.other.component.multimage;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.cydetia.test.Session;
import com.cydetia.test.StandIn;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.ui.NewPushActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.component.multimage.ui.ImageBrowseActivity;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.component.multimage.ui.ImageListActivity;
import com.cydetia.view.other.util.IntentUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The composer's picture buttons: the in-app gallery (folders, then a grid of up to nine) and the camera. */
@RunWith(RobolectricTestRunner.class)
public class PickPicturesTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;
    /**
     * Holds the paths of the three pictures written in setUp, and Media.pictures points at this
     * same list.
     */
    private final List<String> gallery = new ArrayList<String>();

    /** The device's media store: the pictures in the gallery list. */
    public static class Media extends ContentProvider {
        /**
         * The field is static because Robolectric builds the provider instance itself; setUp must
         * fill it before any query runs.
         */
        static List<String> pictures;

        public boolean onCreate() { return true; }
        /**
         * Every query returns one DATA row per path, whatever URI, projection, selection or sort
         * order it asks for.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : pictures) c.addRow(new Object[] {path});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        Session.signIn(ctx, "zhangwei", "zw123456");
        File camera = new File(ctx.getExternalFilesDir(null), "DCIM");
        camera.mkdirs();
        // IMG_1 to IMG_3 put three pictures in a single folder.
        for (int i = 1; i <= 3; i++) gallery.add(picture(new File(camera, "IMG_" + i + ".jpg")));
        Media.pictures = gallery;
        // Registers Media under the media authority so MediaStore queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        // Granting storage and camera permissions up front keeps the pages from stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A small camera photo. */
    static String picture(File f) throws Exception {
        // Writes a 64 by 48 RGB image, black by default, as a JPEG.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f.getAbsolutePath();
    }

    /** The composer as the feed's write button opens it. */
    NewActivity composer() {
        // A plain activity hosts openNewIntent so that the composer intent it starts can be read
        // and replayed.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.openNewIntent(home, new TopicPreset());
        return Robolectric.buildActivity(NewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static ViewGroup thumbnails(Activity composer) {
        // Each attached picture is one child of this container, so its child count is the number
        // attached.
        return (ViewGroup) composer.findViewById(R.id.new_attach_container);
    }

    @Test
    public void twoGalleryPicturesAreAttached() throws Exception {
        NewActivity composer = composer();
        // The attachment button reveals the picture and camera choices that the next click uses.
        composer.findViewById(R.id.button_attachment).performClick();
        composer.findViewById(R.id.new_pic_ll).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(ImageFolerActivity.class.getName(), toPicker.intent.getComponent().getClassName());

        ImageFolerActivity folders = Robolectric.buildActivity(ImageFolerActivity.class, toPicker.intent).setup().get();
        Session.settle();
        ListView groups = folders.findViewById(R.id.images_lv);
        // All three pictures share the DCIM folder, so the folder list has one row.
        assertEquals(1, groups.getAdapter().getCount());
        groups.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult toGrid = shadowOf(folders).getNextStartedActivityForResult();
        ImageListActivity grid = Robolectric.buildActivity(ImageListActivity.class, toGrid.intent).setup().get();
        GridView cells = grid.findViewById(R.id.images_gv);
        assertEquals(3, cells.getAdapter().getCount());
        // Clicking freshly built cells 0 and 2 selects two of the three pictures.
        cells.getAdapter().getView(0, null, cells).performClick();
        cells.getAdapter().getView(2, null, cells).performClick();
        grid.findViewById(R.id.btn_send).performClick();
        // Settling lets the selected pictures be compressed before the grid's result is read.
        Session.settle();

        // the compressed pictures go back through the folder page to the composer
        shadowOf(folders).receiveResult(toGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // The folder page passes on exactly two paths under IMAGE_PATHS.
        ArrayList<String> paths = shadowOf(folders).getResultIntent().getStringArrayListExtra(ImageFolerActivity.IMAGE_PATHS);
        assertEquals(2, paths.size());
        shadowOf(composer).receiveResult(toPicker.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        assertEquals(2, thumbnails(composer).getChildCount());
    }

    @Test
    public void cameraPhotoIsAttachedAndLeavesWhenUnticked() throws Exception {
        NewActivity composer = composer();
        composer.findViewById(R.id.button_attachment).performClick();
        composer.findViewById(R.id.new_capture_ll).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes the photo where it was asked to
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output path starts with /external/, and the rest is the location under external
        // storage where the photo must be written.
        assertEquals("/external/", output.getPath().substring(0, 10));
        Files.copy(new File(gallery.get(0)).toPath(),
                new File(Environment.getExternalStorageDirectory(), output.getPath().substring(10)).toPath());
        // The camera returns RESULT_OK with no data, so the composer must read the photo from the
        // output location it chose.
        shadowOf(composer).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(1, thumbnails(composer).getChildCount());

        // a tap on the thumbnail browses it; untick it and go back: it leaves the composer
        thumbnails(composer).getChildAt(0).performClick();
        ShadowActivity.IntentForResult toBrowse = shadowOf(composer).getNextStartedActivityForResult();
        ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, toBrowse.intent).setup().get();
        // Clicking browse_cb unticks the photo, and going back returns the selection without it.
        browse.findViewById(R.id.browse_cb).performClick();
        browse.onBackPressed();
        shadowOf(composer).receiveResult(toBrowse.intent, shadowOf(browse).getResultCode(), shadowOf(browse).getResultIntent());
        assertEquals(0, thumbnails(composer).getChildCount());
    }

    @Test
    public void albumPictureIsCroppedToTheRichTextCover() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TopicPreset richText = new TopicPreset();
        richText.setCode("sm.menu.richtext");
        IntentUtil.openNewIntent(home, richText);
        NewPushActivity editor = Robolectric.buildActivity(NewPushActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.push_cover_rl).performClick();
        // title, "take a photo", "album", cancel
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, 2, 0);
        // The album pick must start as ACTION_PICK. Its reply is the content URI with ID 1, and
        // Media answers queries with the first gallery path in the first row.
        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is asked for the first gallery picture at 640 by 480.
        assertEquals(gallery.get(0), crop.intent.getData().getPath());
        assertEquals(640, crop.intent.getIntExtra("outputX", 0));
        assertEquals(480, crop.intent.getIntExtra("outputY", 0));
        // the crop app writes the cropped picture where it was asked to
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Copying a picture to the crop output gives the editor a file to load when the crop
        // returns.
        Files.copy(new File(gallery.get(1)).toPath(), new File(cropped.getPath()).toPath());
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // With the cropped file in place, the cover image view becomes visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_push_cover).getVisibility());
    }
}
