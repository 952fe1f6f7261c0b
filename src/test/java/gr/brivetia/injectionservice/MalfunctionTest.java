/*
 * Tests the damage report screen, where photos come from a camera intent that writes to a content
 * URI or from a gallery pick, are listed in a RecyclerView and are sent to the backend with a
 * title and comments. open() fills both text fields, and choose() taps a bottom-sheet button and
 * returns the intent started for a result. The test then writes a PNG where that intent points and
 * hands the result back through the shadow activity. Uploaded bytes are read from the backend's
 * private damageImages map by reflection. Permission request codes 3 and 4 follow the camera and
 * gallery choices.
 */
package gr.brivetia.injectionservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import gr.brivetia.injectionservice.activities.MalfunctionActivity;
import gr.brivetia.injectionservice.activities.MoreTemplateActivity;
import gr.brivetia.injectionservice.fragments.BottomSheetFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** A damage report with photos from the camera or the gallery. */
public class MalfunctionTest extends AppTestBase {

    /** FileProvider keeps each authority's roots in a static cache, but every test has its own files folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The cache is private and static, so reflection reaches it; clearing the map makes the
        // next lookup rebuild the roots, so URIs resolve under this test's files folder rather
        // than an earlier test's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Both text fields are filled, so every test starts with a report that has a title and
     * comments.
     */
    private MalfunctionActivity open() {
        MalfunctionActivity activity = Robolectric.buildActivity(MalfunctionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextMalfTitle)).setText("Brakes");
        ((EditText) activity.findViewById(R.id.editTextMalfComments)).setText("Noise");
        return activity;
    }

    /** Opens the bottom sheet and taps one of its two choices; returns the intent started for a result. */
    private static IntentForResult choose(MalfunctionActivity activity, int choice) {
        // The first idle lets the sheet's dialog appear before getLatestDialog reads it, and the
        // second runs the choice's work; the result is null when the choice asked for a permission
        // instead of starting an activity.
        activity.findViewById(R.id.buttonMalfUpload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * A 64 by 48 black RGB image is written as PNG, and the try-with-resources closes the stream
     * so the file is complete before any result is delivered.
     */
    private static void writePng(OutputStream out) throws Exception {
        try (OutputStream o = out) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", o);
        }
    }

    /**
     * The cast is unchecked; the first value of the map is the image list of the only stored
     * report, and an empty map throws NoSuchElementException.
     */
    @SuppressWarnings("unchecked")
    private List<byte[]> uploaded() throws Exception {
        Field field = BackendServer.class.getDeclaredField("damageImages");
        field.setAccessible(true);
        return ((Map<String, List<byte[]>>) field.get(backend)).values().iterator().next();
    }

    @Test
    public void cameraPhotoIsCompressedUploadedAndSuccessClosesScreen() throws Exception {
        // Login lets the backend accept the report, and the granted camera permission lets
        // choose() start the camera intent without a permission request.
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MalfunctionActivity activity = open();
        IntentForResult camera = choose(activity, R.id.takePhotoBtn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app's EXTRA_OUTPUT URI is where a real camera would write, so the test writes the
        // PNG there itself.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(activity.getContentResolver().openOutputStream(output));
        // The data intent is null because a camera result arrives through the output URI, not the
        // returned intent.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewSelectImageText).getVisibility());

        activity.findViewById(R.id.buttonMalfSend).performClick();
        // The upload finishes off the main thread, so waitFor keeps driving the looper until a
        // SweetAlert dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlertType());
        assertEquals(1, uploaded().size());
        // The bytes FF D8 start a JPEG file, so the PNG was re-encoded as JPEG before upload.
        assertEquals((byte) 0xFF, uploaded().get(0)[0]);
        assertEquals((byte) 0xD8, uploaded().get(0)[1]);
        dialog.findViewById(R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The gallery asks for its permission first; a cancelled pick adds nothing, a photo's x removes it. */
    @Test
    public void galleryPickAfterPermissionAndRemoval() throws Exception {
        // No permission is granted here, so the gallery choice first requests one with code 4, and
        // the picker opens only after the granted result is passed in by hand.
        MalfunctionActivity activity = open();
        View hint = activity.findViewById(R.id.textViewSelectImageText);
        choose(activity, R.id.chooseFromGalleryBtn);
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        File photo = new File(activity.getFilesDir(), "photo.png");
        writePng(new FileOutputStream(photo));
        // A cancelled pick is ignored even with data attached, so the hint stays visible.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, hint.getVisibility());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.INVISIBLE, hint.getVisibility());

        RecyclerView photos = activity.findViewById(R.id.recyclerViewPhotos);
        // Idling lets the RecyclerView bind its first view holder, otherwise
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.x_button).performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(0, photos.getAdapter().getItemCount());
    }

    /** The camera opens when its own permission is granted, whatever the storage answers are. */
    @Test
    public void cameraOpensWhenOnlyCameraIsGranted() {
        // Without the camera permission, the camera choice requests permissions with code 3.
        MalfunctionActivity activity = open();
        choose(activity, R.id.takePhotoBtn);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The permission is granted in the application as well as reported in the result arrays,
        // where both storage entries are denied and only camera is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** Recreated while the camera is in front, the screen keeps its photos and takes the new one; an open sheet closes. */
    @Test
    public void recreationKeepsPhotosAndClosesTheSheet() throws Exception {
        // With both permissions granted, neither choice asks first, so choose() returns the
        // started intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MalfunctionActivity> controller = Robolectric.buildActivity(MalfunctionActivity.class).setup();
        IntentForResult gallery = choose(controller.get(), R.id.chooseFromGalleryBtn);
        File photo = new File(controller.get().getFilesDir(), "photo.png");
        writePng(new FileOutputStream(photo));
        shadowOf(controller.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult camera = choose(controller.get(), R.id.takePhotoBtn);
        writePng(controller.get().getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // Recreating while the camera is in front means the result reaches a new instance, which
        // must still hold the gallery photo and know where the camera wrote: two items in all.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.recyclerViewPhotos)).getAdapter().getItemCount());

        controller.get().findViewById(R.id.buttonMalfUpload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bottom sheet is open when the screen is recreated, and no fragment with its tag may
        // exist afterwards; BottomSheetFragment.TAG is a string resource, hence getString.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(controller.get().getString(BottomSheetFragment.TAG)));
    }

    /** The template screen's malfunction type opens the damage report. */
    @Test
    public void templateMalfunctionTypeOpensDamageReport() {
        // The "malfunction" type makes the template screen start the damage report.
        MoreTemplateActivity more = Robolectric.buildActivity(MoreTemplateActivity.class, new Intent().putExtra("type", "malfunction")).setup().get();
        assertEquals(MalfunctionActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    /** A report the backend refuses (no user logged in) shows the connection error. */
    @Test
    public void refusedReportShowsConnectionError() throws Exception {
        // No user is logged in here, so the backend refuses the report and the error dialog
        // follows.
        open().findViewById(R.id.buttonMalfSend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType());
    }
}
