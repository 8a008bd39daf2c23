/*
 * Checks the full-screen image page against pictures held by the rule's server, with native
 * graphics so bitmaps decode. qrPng draws a real QR code as a PNG, which the page downloads, reads
 * on a long press and passes to ImageMenuActivity as its url. The second test opens a picture
 * given by a server path. It checks that the save button writes the picture out and asks the media
 * scanner to index it.
 */
package com.cydetia.view.other.component.attach;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.test.Session;
import com.cydetia.test.StandIn;
import com.cydetia.view.fjd.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen image page: a picture from the server, its QR code read on a long press, then saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        Session.signIn(ctx, "zhangwei", "zw123456");
    }

    /**
     * Encodes the text as a 240 by 240 QR matrix and paints each cell black (0) or white
     * (0xffffff) into an RGB image, returning the PNG bytes.
     */
    static byte[] qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @Test
    public void longPressReadsTheQrCodeAndTheMenuSavesThePicture() throws Exception {
        String id = standIn.server.store().keepFile("qr.png", "image/png", qrPng("http://example.com/join?c=c1"), "1002");
        ArrayList<String> urls = new ArrayList<String>();
        urls.add("http://" + standIn.server.address() + "/mobile/picture/download?fileID=" + id);
        Intent open = new Intent(ctx, ImageActivity.class).putExtra("urls", urls).putExtra("position", 0);
        // Passing urls with position 0 opens the page on the one downloaded picture.
        ImageActivity page = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        Session.settle();

        ViewPager pager = page.findViewById(R.id.mViewPager);
        // The long press goes to the photo view inside the pager child whose view ID is 0.
        pager.findViewById(0).findViewById(R.id.photoview).performLongClick();
        Session.settle();
        // The decoded QR text is handed as url to the menu page, which is started for a result.
        Intent menu = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ImageMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("http://example.com/join?c=c1", menu.getStringExtra("url"));

        // Returning OPTION_4 must save the picture as the URL's hashCode plus .jpg, and that file
        // must be non-empty.
        shadowOf(page).receiveResult(menu, ImageMenuActivity.OPTION_4, null);
        assertTrue(FileUtil.findOpenFile(urls.get(0).hashCode() + ".jpg").length() > 0);
    }

    @Test
    public void pictureGivenByItsPathIsLoadedFromTheWebHost() throws Exception {
        String id = standIn.server.store().keepFile("p.png", "image/png", qrPng("x"), "1002");
        MAttachment picture = new MAttachment();
        // The fileID holds a server path rather than a bare ID, and with isUrl set to true the
        // page loads it from the web host.
        picture.setFileID("/file/download?fileID=" + id);
        picture.setFileName("p.png");
        ArrayList<MAttachment> pics = new ArrayList<MAttachment>();
        pics.add(picture);
        Intent open = new Intent(ctx, ImageActivity.class).putExtra("pics", pics).putExtra("isUrl", true);
        ImageActivity page = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        Session.settle();

        page.findViewById(R.id.button_save).performClick();
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be the media-scan request, and the file it names must have
        // content.
        Intent scan = scans.get(scans.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }
}
