/*
 * Exercises the scan screen, the hand-entry form and the app's QR codes under Robolectric. show
 * draws a code with zxing, turns it into a rotated grayscale frame and feeds it to CameraManager's
 * preview callback, so the app's own decode thread reads it as it would a camera frame. shownCode
 * and read go the other way, decoding the QR bitmaps the app produces back into text. Before each
 * test newUser signs up a fresh user, and the tests check the screens started, the toasts and
 * dialogs shown, and the shelf read back from the server.
 */
package com.lanrovik.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.lanrovik.AppTestCase;
import com.lanrovik.R;
import com.lanrovik.amain.MainTabActivity;
import com.lanrovik.amain.MyApplication;
import com.lanrovik.book.Book;
import com.lanrovik.book.activity.BookActivity;
import com.lanrovik.common.SpaceImageDetailActivity;
import com.lanrovik.friend.activity.FriendUserActivity;
import com.lanrovik.friend.activity.GroupDetailActivity;
import com.lanrovik.util.HttpUtil;
import com.lanrovik.util.SharedPreferencesUtil;
import com.zxing.activity.BookUploadActivity;
import com.zxing.activity.CaptureActivity;
import com.zxing.camera.CameraManager;
import com.zxing.decode.QrCodeEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Scanning and QR codes: a new user scans book barcodes onto the shelf, types an ISBN, enters a
 * book by hand, scans the app's QR codes and shows those of a book and a group. The camera
 * stand-in gets frames holding codes drawn with zxing; the app's decode thread reads them.
 */
public class ScanJobsTest extends AppTestCase {

    /**
     * Counts users across tests so that each nickname is distinct. It is static because JUnit
     * makes a new instance for every test.
     */
    private static int users;

    /**
     * Uid of the user signed up before the current test, used in intent checks and shelf queries.
     */
    private String uid;

    @Before
    public void newUser() throws Exception {
        // the phone is on silent: the scan screen plays no beep (a device sound the tests leave out)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        uid = signUpAndLogin(phone(), "扫码者" + ++users).uid;
    }

    @Test
    public void scannedIsbnsGoOnTheShelf() throws Exception {
        // The add-book button on the mine tab starts the scan screen for a result. Its intent is
        // kept so the result can be handed back to main later.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.btn_add_book).performClick();
        Intent scanIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        CaptureActivity scan = next(main, CaptureActivity.class);
        show(scan, BarcodeFormat.EAN_13, "9787544270878");
        // The list fills once the barcode is decoded and the book looked up, and the status text
        // then ends with the number of books scanned, here 1.
        waitUntil(() -> text(scan, R.id.tv_result).endsWith("已扫描 1 本"));
        assertEquals("解忧杂货店", ((ListView) scan.findViewById(R.id.scan_list)).getAdapter().getItem(0));

        // with the server out of reach the wait ends and the scanned books stay to add
        offline(() -> {
            // While offline the add request fails, and the test waits only until the progress
            // dialog closes again.
            scan.findViewById(R.id.btn_add_done).performClick();
            Dialog adding = ShadowDialog.getLatestDialog();
            waitUntil(() -> !adding.isShowing());
            return null;
        });
        // The failed attempt leaves the screen open. A second tap with the server back adds the
        // books and finishes with result code 11.
        assertFalse(scan.isFinishing());
        scan.findViewById(R.id.btn_add_done).performClick();
        waitUntil(scan::isFinishing);
        assertEquals(11, shadowOf(scan).getResultCode());
        // Robolectric does not deliver the result on its own. Passing it to main brings the
        // success toast, and the shelf on the server then holds the book.
        shadowOf(main).receiveResult(scanIntent, 11, shadowOf(scan).getResultIntent());
        assertEquals("成功添加1本书到我的书房", ShadowToast.getTextOfLatestToast());
        assertTrue(shelf().contains("解忧杂货店"));
    }

    @Test
    public void typedIsbnNeedsThirteenCharactersAndAnUnknownOneIsReported() throws Exception {
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scan.findViewById(R.id.tv_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_page_edit_page)).setText("978754427087");
        input.findViewById(R.id.dialog_page_btn_ok).performClick();
        assertEquals("ISBN码为13位", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());

        ((EditText) input.findViewById(R.id.dialog_page_edit_page)).setText("9780000000002");
        input.findViewById(R.id.dialog_page_btn_ok).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != input);
        confirm();
        toast("录入成功");
    }

    @Test
    public void aBookEnteredByHandNeedsATitle() throws Exception {
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scan.findViewById(R.id.tv_byhand).performClick();
        BookUploadActivity upload = next(scan, BookUploadActivity.class);
        // Submitting the empty form is refused for want of a title.
        submit(upload);
        toast("书名不能为空");

        type(upload, R.id.booupload_activity_edit_bookname, "手抄诗集");
        type(upload, R.id.booupload_activity_edit_author, "佚名");
        // a rejected upload keeps what was typed
        String token = MyApplication.instance.getCurrentUser().token;
        // An expired token makes the upload fail while the form keeps its text. Saving the real
        // token back lets the same form succeed and puts the book on the shelf.
        SharedPreferencesUtil.saveMap(map("token", "expired"));
        submit(upload);
        toast("上传失败");
        assertEquals("手抄诗集", text(upload, R.id.booupload_activity_edit_bookname));
        SharedPreferencesUtil.saveMap(map("token", token));
        submit(upload);
        toast("上传成功，我们会尽快添加此书信息");
        assertTrue(shelf().contains("手抄诗集"));

        // a 13-digit ISBN typed in looks the book up: picking it in the result grid fills the form
        HttpUtil.post(map("ISBN", "9787208061644"), BASE + "bookUser");
        pick(upload, R.id.booupload_activity_edit_isbn, R.id.booupload_activity_edit_author, "9787208061644", "追风筝的人");
        assertEquals("追风筝的人", text(upload, R.id.booupload_activity_edit_bookname));

        // on the professional page a picked book also fills its publication date
        upload.findViewById(R.id.booupload_activity_rela_choice).performClick();
        // The second entry of the popup list switches to the professional page, which has its own
        // ISBN, author and date fields.
        popupList().performItemClick(null, 1, 1);
        pick(upload, R.id.booupload_activity_edit_isbn2, R.id.booupload_activity_edit_author2, "9787208061644", "追风筝的人");
        // The book picked on this page also fills its publication date, 2006-5.
        assertEquals("2006-5", text(upload, R.id.booupload_activity_edit_pubtime2));
    }

    @Test
    public void theQrCodesTheAppShowsOpenTheirScreensWhenScanned() throws Exception {
        String bookId = bookId("9787020042494");
        BookActivity book = Robolectric.buildActivity(BookActivity.class, new Intent()
                .putExtra("bookUid", uid).putExtra("bookId", bookId)).setup().get();
        // The second item of the book's more menu shows its QR code on the image screen, and
        // shownCode decodes the picture sent there.
        book.findViewById(R.id.btn_top_more).performClick();
        ListView items = popupList();
        items.performItemClick(items, 1, 1);
        String bookCode = shownCode(book);

        String groupId = new JSONObject(HttpUtil.post(map("name", "读书会"), BASE + "group")).getString("groupId");
        GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent().putExtra("groupId", groupId)).setup().get();
        // The group's QR icon likewise opens the image screen with the group's code.
        group.findViewById(R.id.group_img_twocode).performClick();
        String groupCode = shownCode(group);

        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Each code is decoded on the app's thread, so the test waits for the started activity
        // before checking its extras.
        show(scan, BarcodeFormat.QR_CODE, bookCode);
        waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(BookActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(uid, opened.getStringExtra("bookUid"));
        assertEquals(bookId, opened.getStringExtra("bookId"));

        show(scan, BarcodeFormat.QR_CODE, groupCode);
        waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        opened = shadowOf(scan).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(groupId, opened.getStringExtra("groupId"));

        // The user code is made with QrCodeEncoder from a uid map and read back into text with
        // zxing. Scanning that text opens the user's profile with the same uid.
        show(scan, BarcodeFormat.QR_CODE, read(QrCodeEncoder.createQrBitmap(map("uid", uid), 3)));
        assertEquals(uid, next(scan, FriendUserActivity.class).getIntent().getStringExtra("uid"));
    }

    /** Opens the camera (the surface appears) and lets it see the code drawn with zxing. */
    private static void show(CaptureActivity scan, BarcodeFormat format, String text) throws Exception {
        // Calling surfaceCreated opens the camera, which has to happen before a frame can be fed.
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
        // QR codes are drawn 300 wide and barcodes 400 wide, both 200 high, with the width passed
        // before the height.
        BitMatrix code = new MultiFormatWriter().encode(text, format, format == BarcodeFormat.QR_CODE ? 300 : 400, 200);
        // a landscape sensor frame: the decoder turns it a quarter clockwise to the upright code
        int width = code.getHeight();
        int height = code.getWidth();
        byte[] frame = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Frame pixel (x, y) takes code module (column height-1-y, row x), with dark
                // modules as luminance 0 and light ones as 0xff. In a 200×400 frame, pixel (0,0)
                // takes the code's column 399, row 0, which is its top-right corner.
                frame[x + y * width] = code.get(height - 1 - y, x) ? 0 : (byte) 0xff;
            }
        }
        // Hands the frame to the preview callback with its size, as the camera would.
        CameraManager.get().onPreviewFrame(frame, width, height);
    }

    /** The text of the QR in the picture the screen opened. */
    private static String shownCode(Activity from) throws Exception {
        // The image screen receives the picture as compressed bytes in the bitmap extra, and
        // BitmapFactory decodes them back into a Bitmap.
        byte[] png = nextIntent(from, SpaceImageDetailActivity.class).getByteArrayExtra("bitmap");
        return read(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    /**
     * Copies the ARGB pixels into zxing's luminance source and decodes them with the hybrid
     * binarizer. decode throws when it finds no code, which fails the test.
     */
    private static String read(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    /** Types the ISBN into the field, leaves it for the next one and picks the book with the title in the results. */
    private static void pick(BookUploadActivity upload, int isbnId, int nextId, String isbn, String title) throws Exception {
        // The lookup starts when the ISBN field loses focus. The field therefore takes focus
        // before the text is typed, and the next field takes it afterwards.
        EditText field = upload.findViewById(isbnId);
        field.requestFocus();
        field.setText(isbn);
        upload.findViewById(nextId).requestFocus();
        // Waits until the latest dialog is the one holding the result grid.
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bookresult_dialog_gridview) != null);
        GridView results = ShadowDialog.getLatestDialog().findViewById(R.id.bookresult_dialog_gridview);
        // Clicks every result whose title matches, so a title found twice is picked twice.
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            if (title.equals(((Book) results.getAdapter().getItem(i)).getTitle())) {
                results.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Taps the complete button and confirms the dialog that follows.
     */
    private static void submit(BookUploadActivity upload) {
        upload.findViewById(R.id.booupload_activity_imgbtn_complete).performClick();
        confirm();
    }

    private String shelf() throws Exception {
        // Fetches up to 50 of the user's books as raw text, and tests only check whether a title
        // occurs in it.
        return HttpUtil.get(map("pageSize", 50), BASE + "v2/bookUser/" + uid);
    }
}
