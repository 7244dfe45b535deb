/*
 * Drives the personal-info screen under Robolectric against an in-process shop server and checks
 * that changes made through its rows reach the server's account record and show again on screen.
 * setUp signs in a seeded account and opens the screen before each test, so every assertion on the
 * shop reads state that the screen's own requests wrote. The avatar tests first call
 * galleryPicture, which writes a picture file and points the media-store provider at it. They then
 * call uploadedColour, which plays the system's side of the picker and returns the colour the
 * header ends up showing. The gender, birthday and nickname edits run in sequence on one open
 * screen.
 */
package com.jalnebex.huilinwj.account;

import static com.jalnebex.huilinwj.account.RegisterTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnebex.huilinwj.AppTestSupport;
import com.jalnebex.huilinwj.R;
import com.jalnebex.huilinwj.activity.EditUserNameActivity;
import com.jalnebex.huilinwj.activity.InfoSettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Shop;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoSettingTest {

    /** The system's media store, as far as the gallery's answer needs it: the file of an image. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Path that query reports for every URI. It is static state: galleryPicture sets it before
         * the screen asks, and it stays until the next picture replaces it.
         */
        static String picked;

        /**
         * Answers any query with a one-row cursor whose only column is the image DATA column,
         * whatever the URI, projection or selection. A screen that resolves a gallery URI to a
         * file path therefore gets the path held in picked.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picked});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes play no part in the gallery's answer: insert returns no URI, and delete and
         * update report zero rows changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Shop shop;
    private InfoSettingActivity screen;

    @Before
    public void setUp() throws Exception {
        // The shop behind the shared test server; tests read its accounts and uploads to see what
        // the screen's requests stored.
        shop = AppTestSupport.server().shop;
        AppTestSupport.signIn("lilei", "123456");
        // setup() takes the activity through create, start and resume. The settle that follows
        // comes before any test reads the rows filled from the account.
        screen = Robolectric.buildActivity(InfoSettingActivity.class).setup().get();
        AppTestSupport.settle(500);
    }

    /**
     * Reads a view's current text as a plain string. An id that isn't a TextView fails the test
     * with a ClassCastException.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opens the birthday row's date dialog, sets the given date and confirms it, as a user would.
     * month is Calendar's zero-based month, so Calendar.FEBRUARY is 1 and is shown as 02.
     */
    private void pickDate(int year, int month, int day) throws InterruptedException {
        screen.findViewById(R.id.birthday_btn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle(1000);
    }

    @Test
    public void genderBirthdayAndNicknameAreSavedOnTheServerAndShownAgain() throws Exception {
        assertEquals("lilei", text(R.id.nickname_btn_txt));
        assertEquals("男", text(R.id.sex_btn_txt));
        assertEquals("1990-05-01", text(R.id.birthday_btn_txt));
        // the address row's arrow stands at its right, clear of its label
        ViewGroup addressRow = (ViewGroup) screen.findViewById(R.id.address_btn);
        // The arrow (child 1) must end exactly at the row's inner right edge. For example, a row
        // 480 wide with right padding 16 needs the arrow's right at 464.
        assertEquals(addressRow.getWidth() - addressRow.getPaddingRight(), addressRow.getChildAt(1).getRight());
        assertTrue(addressRow.getChildAt(1).getLeft() > addressRow.getChildAt(0).getRight());

        screen.findViewById(R.id.sex_btn).performClick();
        // Item 1 is the second gender choice; the server stores it as sex 2 and the row shows its
        // label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppTestSupport.settle(1000);
        assertEquals("女", text(R.id.sex_btn_txt));
        assertEquals(2, shop.account("lilei").user.get("sex"));

        // Tomorrow by the device clock is refused with a toast, and the shown birthday keeps its
        // old value.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("生日不能晚于今天", ShadowToast.getTextOfLatestToast());
        assertEquals("1990-05-01", text(R.id.birthday_btn_txt));
        pickDate(1991, Calendar.FEBRUARY, 3);
        assertEquals("1991-02-03", text(R.id.birthday_btn_txt));
        // The server keeps the birthday in the same yyyy-MM-dd text the row shows.
        assertEquals("1991-02-03", shop.account("lilei").user.get("birthday"));

        screen.findViewById(R.id.nickname_btn).performClick();
        // Robolectric only records the start of the edit screen, so the test builds that activity
        // from the recorded intent.
        Intent toEdit = shadowOf(screen).getNextStartedActivity();
        EditUserNameActivity edit = Robolectric.buildActivity(EditUserNameActivity.class, toEdit).setup().get();
        assertEquals("lilei", ((TextView) edit.findViewById(R.id.user_name_input)).getText().toString());
        type(edit, R.id.user_name_input, "leilei88");
        edit.findViewById(R.id.save_btn).performClick();
        AppTestSupport.settle(1000);
        // Saving finishes the edit screen, and the server now finds the account under its new
        // name.
        assertTrue(edit.isFinishing());
        assertEquals("leilei88", shop.account("leilei88").user.get("name"));
        // The info screen picks up the new nickname from this result alone; RESULT_OK with no data
        // is enough.
        shadowOf(screen).receiveResult(toEdit, Activity.RESULT_OK, null);
        assertEquals("leilei88", text(R.id.nickname_btn_txt));
    }

    @Test
    public void mistakesOfTheNicknameAreRefused() throws Exception {
        screen.findViewById(R.id.nickname_btn).performClick();
        EditUserNameActivity edit = Robolectric.buildActivity(EditUserNameActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // A three-letter name is refused at once: the toast is already there without any settle.
        type(edit, R.id.user_name_input, "lei");
        edit.findViewById(R.id.save_btn).performClick();
        assertEquals("新昵称长度请保持在4-30之间", ShadowToast.getTextOfLatestToast());
        // A name another seeded account holds passes the length check but is refused only after a
        // wait.
        type(edit, R.id.user_name_input, "hanmei");
        edit.findViewById(R.id.save_btn).performClick();
        AppTestSupport.settle(1000);
        assertEquals("该昵称已被使用", ShadowToast.getTextOfLatestToast());
        // Neither refusal changed the name stored on the server.
        assertEquals("lilei", shop.account("13800000001").user.get("name"));
    }

    @Test
    public void aTurnedGalleryPhotoIsUploadedUprightAndItsFileKept() throws Exception {
        // A 40x30 JPEG tagged as turned 90 degrees. Drawn upright it is 30 wide and 40 high, which
        // is what the uploaded bytes must decode to.
        File file = galleryPicture("turned.jpg", Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The file's bytes are kept so the test can prove the upload leaves the gallery file
        // exactly as it was.
        byte[] original = Files.readAllBytes(file.toPath());
        uploadedColour(1, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertArrayEquals(original, Files.readAllBytes(file.toPath()));
        // The account's logo value is the key under which the shop keeps the uploaded bytes.
        byte[] sent = shop.uploads.get((String) shop.account("lilei").user.get("logo"));
        Bitmap upright = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(30, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    /** A 40x30 red picture in the cache folder, the file that the gallery's answer names. */
    private File galleryPicture(String name, Bitmap.CompressFormat format) throws Exception {
        // A single solid colour keeps the centre pixel of a scaled copy the same colour, which the
        // colour checks rely on.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(format, 100, out);
        }
        MediaStoreStandIn.picked = file.getPath();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        return file;
    }

    /** Picks an avatar through the picker dialog (item 0 camera, 1 gallery) and answers as the system would. */
    private int uploadedColour(int item, Intent answer) throws InterruptedException {
        screen.findViewById(R.id.header_btn).performClick();
        // idle() runs the main looper's pending work, so the intent that the choice starts is
        // recorded before it is read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        // The camera choice must ask for a capture and the gallery choice for content; a mismatch
        // fails before any answer is sent.
        assertEquals(item == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, asked.getAction());
        // answer carries either the picked URI or the camera's data extra, as the system would
        // deliver it.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer);
        AppTestSupport.settle(2000);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Returns the centre pixel, so callers can compare colours without caring how the image
        // view scaled the bitmap.
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.header)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void anAvatarFromTheGalleryOrTheCameraIsUploadedAndShown() throws Exception {
        File file = galleryPicture("picked.png", Bitmap.CompressFormat.PNG);
        Intent gallery = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // PNG is lossless, so the centre is exactly red, and the upload must be the gallery file
        // byte for byte.
        assertEquals(Color.RED, uploadedColour(1, gallery));
        String logo = (String) shop.account("lilei").user.get("logo");
        assertArrayEquals(Files.readAllBytes(file.toPath()), shop.uploads.get(logo));

        Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // The camera answers with a bitmap in the data extra, not a file. Loose bounds on the
        // colour allow small colour changes before it is shown.
        int shown = uploadedColour(0, new Intent().putExtra("data", blue));
        assertTrue(Color.blue(shown) > 200 && Color.red(shown) < 50);
        // A new upload gives the account a new logo key.
        assertTrue(!logo.equals(shop.account("lilei").user.get("logo")));
    }
}
