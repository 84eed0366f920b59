/*
 * Drives the My Pictures flows end to end under Robolectric. The app's camera, gallery-pick and
 * crop requests are caught as activities started for a result. They are answered by writing a
 * small JPEG where the request points and then feeding a result back. The tests then check the
 * grid, the selection buttons, the media-scanner broadcasts and the share intent. The helpers work
 * as a chain: request checks and pops the pending intent, camera writes the output file, and
 * answer delivers the result between a pause and a resume. The @Before method resets the
 * BaseActivity statics so one test's capture target can't carry into the next.
 */
package com.jalsadex.bounty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.jalsadex.bounty.activity.MainActivity;
import com.jalsadex.bounty.activity.MyPicturesWithEditActivity;
import com.jalsadex.bounty.activity.ShowPictureActivity;
import com.jalsadex.bounty.adapter.FilesListAdapter;
import com.jalsadex.bounty.common.Const;
import com.jalsadex.bounty.entity.Pictures;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** My Pictures, with the phone's camera, gallery, crop and share answering. */
public class PicturesTest extends AppTestBase {
    /**
     * Account and garden id for the tests that sign in; the garden is added to the server before
     * each sign-in.
     */
    private static final String MAIL = "ann@example.com", PWD = "secret1", GUID = "AB0000000001";

    @Before
    public void phone() {
        // Storage is reported as mounted because camera() and the edit-mode test write their
        // pictures under Environment.getExternalStorageDirectory().
        grantCameraAndStorage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // BaseActivity.uri and tempPath are statics that outlive a test, so they are cleared here;
        // addFromCameraAndGalleryThenSelectAndShare later reads tempPath back after the crop.
        BaseActivity.uri = null;
        BaseActivity.tempPath = null;
        MainActivity.isFinishDrain = true;
    }

    /**
     * Writes an 8x8 green JPEG at quality 90 and closes the stream through try-with-resources,
     * even when compress throws; the resulting file is non-empty, which
     * takeAPictureOpenItAndDeleteIt checks with file.length() > 0.
     */
    private static void writePicture(OutputStream out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (OutputStream o = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /**
     * Pops the activity the screen started for a result and checks its action and request code. It
     * also takes the next start off the application's queue, so later getNextStartedActivity
     * checks on app only see starts made after this request.
     */
    private IntentForResult request(Activity a, String action, int code) {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, r.intent.getAction());
        assertEquals(code, r.requestCode);
        shadowOf(app).getNextStartedActivity();
        return r;
    }

    /** The other app answers: the screen is paused while it runs, gets the result, and resumes. */
    private void answer(Activity a, IntentForResult r, int resultCode, Intent data) {
        // The pause comes before receiveResult so that, as on a phone, the result arrives while
        // the screen is paused and before it resumes; the 100 ms of looper time then lets work
        // posted by the result handler run.
        controllerOf(a).pause();
        shadowOf(a).receiveResult(r.intent, resultCode, data);
        controllerOf(a).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The camera (or the crop) writes its picture where it was told to: a content URI of the app's
     * FileProvider under its "external" root (the host can't open the provider's descriptors).
     */
    private void camera(Activity a, String action, int code) throws Exception {
        IntentForResult r = request(a, action, code);
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must sit under the provider root named external. The rest of its path,
        // after /external/, is taken as relative to external storage, so a URI ending
        // /external/DCIM/picture/a.jpg is written to <storage>/DCIM/picture/a.jpg.
        assertEquals("external", out.getPathSegments().get(0));
        writePicture(new FileOutputStream(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()))));
        answer(a, r, Activity.RESULT_OK, new Intent());
    }

    /**
     * Reads items from the grid's adapter rather than from its child views, so the count covers
     * every picture, not only those laid out.
     */
    private static List<Pictures> shown(Activity pics) {
        GridView grid = pics.findViewById(R.id.gv_my_pics);
        List<Pictures> list = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) list.add((Pictures) grid.getAdapter().getItem(i));
        return list;
    }

    /**
     * Scans the sent broadcasts from newest to oldest and returns the data URI of the latest
     * media-scanner request, or null if none was sent; the tests compare it with the picture just
     * saved.
     */
    private Uri lastScanned() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.get(i).getAction())) return sent.get(i).getData();
        }
        return null;
    }

    private void tapItem(GridView grid, int position) {
        // Uses the laid-out child at the same index, so the position must already be laid out; the
        // idle lets work posted by the click, such as starting the picture screen, finish.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held on the grid cell for the long-press time. */
    private void hold(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        // getLeft and getTop are relative to the grid, so this point is the cell's centre in the
        // grid's own coordinates, where dispatchTouchEvent expects it.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances looper time in 50 ms steps for twice the long-press timeout, so the posted
        // long-press check fires while the finger is still down; for example, a 500 ms timeout
        // takes 20 steps.
        for (int held = 0; held < ViewConfiguration.getLongPressTimeout() * 2; held += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The up event keeps t as its down time and takes the current uptime as its event time,
        // which ends the same gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takeAPictureOpenItAndDeleteIt() throws Exception {
        // The main screen's camera button starts the capture; after the result, the app opens the
        // pictures screen on its own, and follow() picks it up.
        server.addGarden(GUID, 1, true);
        Activity main = signIn(MAIL, PWD, GUID);
        click(main, R.id.btn_camera);
        camera(main, MediaStore.ACTION_IMAGE_CAPTURE, Const.RequestCode.GOTO_CAMERA);
        Activity pics = follow();
        assertTrue(pics instanceof MyPicturesWithEditActivity);
        List<Pictures> list = shown(pics);
        assertEquals(1, list.size());
        File file = new File(list.get(0).getPath());
        // The saved file's name starts with aero_ and it holds the JPEG written by camera(); the
        // scan broadcast must carry the same URI the grid item reports.
        assertTrue(file.getName().startsWith("aero_") && file.length() > 0);
        assertEquals(list.get(0).getUri(), lastScanned());

        GridView grid = pics.findViewById(R.id.gv_my_pics);
        tapItem(grid, 0);
        Activity show = follow();
        assertTrue(show instanceof ShowPictureActivity);
        assertEquals(list.get(0).getUri(), show.getIntent().getData());
        click(show, R.id.btn_delete);
        // The grid below is singleTop: CLEAR_TOP closes the picture and hands the intent to it.
        Intent handoff = shadowOf(app).getNextStartedActivity();
        // Robolectric does not act on CLEAR_TOP, so the test finishes the picture screen itself
        // and passes the intent to the grid through newIntent, as the platform does for a
        // singleTop activity.
        assertTrue((handoff.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        show.finish();
        controllerOf(pics).newIntent(handoff);
        shadowOf(Looper.getMainLooper()).idle();
        // After the handoff, the picture just viewed is shown as selected with delete visible;
        // pressing delete removes the file and leaves edit mode, hiding both delete and cancel.
        assertTrue(shown(pics).get(0).isSelected());
        assertEquals(View.VISIBLE, pics.findViewById(R.id.btn_delete).getVisibility());
        click(pics, R.id.btn_delete);
        assertFalse(file.exists());
        assertEquals(0, shown(pics).size());
        assertEquals(View.GONE, pics.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.GONE, pics.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void addFromCameraAndGalleryThenSelectAndShare() throws Exception {
        server.addGarden(GUID, 1, true);
        Activity main = signIn(MAIL, PWD, GUID);
        menu(main, "My Pictures");
        Activity pics = follow();
        assertEquals(0, shown(pics).size());

        // The title-bar camera of this screen.
        click(pics, R.id.btn_camera);
        camera(pics, MediaStore.ACTION_IMAGE_CAPTURE, Const.RequestCode.GOTO_CAMERA);
        assertEquals(1, shown(pics).size());
        assertEquals(shown(pics).get(0).getUri(), lastScanned());

        // The app names each picture by the second it is taken in: the next one comes a second later.
        Thread.sleep(1000);
        // Add, from the gallery: a photo the media store holds; then the crop.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_1.jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        // Inserting into the media store gives a content URI, and querying its DATA column gives
        // the file path the store assigned; that file is then created and filled so the picked URI
        // resolves to a real picture.
        Uri media = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        try (Cursor c = app.getContentResolver().query(media, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            photo = new File(c.getString(0));
        }
        photo.getParentFile().mkdirs();
        writePicture(new FileOutputStream(photo));
        click(pics, R.id.iv_add_pic);
        // In the add-picture dialog, the choice with id dialog_rename starts the gallery pick
        // here, while dialog_paste starts the camera in cancelledCameraKeepsNoPicture.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rename).performClick();
        // The pick is answered with the media URI as its data; the app then asks for a crop, and
        // camera() answers it by writing to the crop's output URI.
        answer(pics, request(pics, Intent.ACTION_PICK, Const.RequestCode.GOTO_IMAGE), Activity.RESULT_OK, new Intent().setData(media));
        camera(pics, "com.android.camera.action.CROP", Const.RequestCode.GOTO_CROP);
        List<Pictures> list = shown(pics);
        assertEquals(2, list.size());
        // After the crop, tempPath equals one of the two shown paths; either position is accepted,
        // so the check does not depend on the grid's sort order.
        assertTrue(BaseActivity.tempPath.equals(list.get(0).getPath()) || BaseActivity.tempPath.equals(list.get(1).getPath()));

        GridView grid = pics.findViewById(R.id.gv_my_pics);
        // A long press enters selection mode and shows cancel; the two taps then select both
        // items, which shows share.
        hold(grid, 0);
        assertEquals(View.VISIBLE, pics.findViewById(R.id.btn_cancel).getVisibility());
        tapItem(grid, 0);
        tapItem(grid, 1);
        assertEquals(View.VISIBLE, pics.findViewById(R.id.btn_share).getVisibility());
        // Share wraps an ACTION_SEND_MULTIPLE in a chooser. Its stream list must hold exactly the
        // two picture URIs, compared as sets so their order is ignored. Sharing ends selection
        // mode but keeps both pictures.
        click(pics, R.id.btn_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(new HashSet<>(Arrays.asList(list.get(0).getUri(), list.get(1).getUri())),
                new HashSet<>(send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
        assertEquals(View.GONE, pics.findViewById(R.id.btn_share).getVisibility());
        assertEquals(View.GONE, pics.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(2, shown(pics).size());
    }

    @Test
    public void cancelledCameraKeepsNoPicture() throws Exception {
        server.addGarden(GUID, 1, true);
        Activity main = signIn(MAIL, PWD, GUID);
        click(main, R.id.btn_camera);
        // A capture cancelled with null data must start no further screen.
        answer(main, request(main, MediaStore.ACTION_IMAGE_CAPTURE, Const.RequestCode.GOTO_CAMERA), Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        menu(main, "My Pictures");
        Activity pics = follow();
        click(pics, R.id.iv_add_pic);
        // From the pictures screen, the dialog_paste choice leads to the camera; cancelling it
        // must leave the grid empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_paste).performClick();
        answer(pics, request(pics, MediaStore.ACTION_IMAGE_CAPTURE, Const.RequestCode.GOTO_CAMERA), Activity.RESULT_CANCELED, null);
        assertEquals(0, shown(pics).size());
    }

    @Test
    public void editModeDeletesOnlyThePicturesShownSelected() throws Exception {
        server.addGarden(GUID, 1, true);
        Activity main = signIn(MAIL, PWD, GUID);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/picture");
        dir.mkdirs();
        // Three files, aero_1 to aero_3, are given last-modified times 1,000,000 ms apart; first
        // and second are whatever files the grid shows at positions 0 and 1.
        for (int i = 1; i <= 3; i++) {
            File file = new File(dir, "aero_" + i + ".jpg");
            writePicture(new FileOutputStream(file));
            file.setLastModified(i * 1000000L);
        }
        menu(main, "My Pictures");
        Activity pics = follow();
        GridView grid = pics.findViewById(R.id.gv_my_pics);
        File first = new File(shown(pics).get(0).getPath()), second = new File(shown(pics).get(1).getPath());

        // Selected, then edit mode left with back: the picture is no longer selected.
        hold(grid, 0);
        tapItem(grid, 0);
        // Back during edit mode leaves that mode and must also clear item 0's selection.
        pics.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // Selected, then the screen goes off and on: the picture stays selected.
        hold(grid, 1);
        tapItem(grid, 1);
        // A pause and resume must keep item 1 selected, so delete removes only the second file,
        // leaving the first file and two of the three items.
        controllerOf(pics).pause().resume();
        assertTrue(shown(pics).get(1).isSelected());
        click(pics, R.id.btn_delete);
        assertTrue(first.exists());
        assertFalse(second.exists());
        assertEquals(2, shown(pics).size());
    }

    @Test
    public void aPictureGoneFromTheMediaStoreResolvesToNoFile() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_3.jpg");
        // After the insert and delete, this URI points at no row, so both getFileByUri helpers
        // must return null.
        Uri gone = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        app.getContentResolver().delete(gone, null, null);
        // The activity only serves as the Context for the two static lookups.
        Activity pics = launch(MyPicturesWithEditActivity.class);
        assertNull(FilesListAdapter.getFileByUri(pics, gone));
        assertNull(ShowPictureActivity.getFileByUri(pics, gone));
    }
}
