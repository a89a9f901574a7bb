/*
 * Robolectric tests that drive the registration flow end to end through the launcher activity.
 * Each test builds MainActivity with launch(), acts through helpers that click views and then
 * drain the main looper, and checks views, toasts, started intents and database contents. Results
 * of startActivityForResult are not run by Android; the tests read the recorded intent and deliver
 * a result by hand with receiveResult. read() depends on the database listener firing during
 * idle(), so every check of stored data runs after the flow has had the looper drained. Tests that
 * submit call signIn() before launch().
 */
package com.dorvivex.veco;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dorvivex.veco.activities.MainActivity;
import com.dorvivex.veco.activities.MapActivity;
import com.dorvivex.veco.fragments.BusinessHome;
import com.dorvivex.veco.fragments.BusinessRegistration;
import com.dorvivex.veco.fragments.TermsFragment;
import com.dorvivex.veco.models.BusinessModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImageDecoderSdk35.class)
public class BusinessRegistrationTest {

    /**
     * Replaced on every launch(). The helpers view, tap and text always act on the most recently
     * launched activity.
     */
    private MainActivity activity;

    @Before
    public void emptyTheDatabase() {
        // Emptying the whole database before each test means that counts and null checks see only
        // what that test wrote.
        FirebaseDatabase.getInstance().getReference().removeValue();
    }

    @Test
    public void theLauncherShowsTheForm() {
        launch();
        // MainActivity placed the form in android.R.id.content, so a lookup by that id finds the
        // form while it is showing.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof BusinessRegistration);
        assertTrue(view(R.id.btnSubmit).isShown());
    }

    @Test
    @Config(shadows = ShadowKnownAddressGeocoder.class)
    public void theMapFillsInTheAddressAndPositionAndWithNoLocationLeavesThem() {
        launch();
        // The permission is granted before MapActivity is built, so its onCreate returns a result
        // directly instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(8.98);
        here.setLongitude(-79.52);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // GPS is the only provider given a fix here, so MapActivity's provider loop ends up using
        // it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertEquals(Activity.RESULT_OK, pickTheLocation());
        assertEquals("Calle 50, Panama", text(R.id.etAddress));
        // The form writes the position as latitude, then " , ", then longitude.
        assertEquals("8.98 , -79.52", text(R.id.etLatLong));

        // Clearing the fix makes MapActivity finish without a result. The RESULT_CANCELED that
        // follows must leave both fields as they were, which the next two checks confirm.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertEquals(Activity.RESULT_CANCELED, pickTheLocation());
        assertEquals(activity.getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals("Calle 50, Panama", text(R.id.etAddress));
        assertEquals("8.98 , -79.52", text(R.id.etLatLong));
    }

    /** Taps the location field, runs the MapActivity that it starts, and hands its result back. */
    private int pickTheLocation() {
        // The tap makes the form call startActivityForResult. Robolectric records the intent
        // instead of starting the activity, and the next line takes it.
        tap(R.id.etLatLong);
        IntentForResult map = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), map.intent.getComponent().getClassName());
        // setup() runs MapActivity through create and resume. Because it finishes inside onCreate,
        // it is already finishing and its result is set by the time get() returns.
        MapActivity picker = Robolectric.buildActivity(MapActivity.class, map.intent).setup().get();
        assertTrue(picker.isFinishing());
        int resultCode = shadowOf(picker).getResultCode();
        // The result goes back with the same request intent, so the form's request code matches.
        // idle() then lets the form apply it.
        shadowOf(activity).receiveResult(map.intent, resultCode, shadowOf(picker).getResultIntent());
        idle();
        return resultCode;
    }

    @Test
    public void aGalleryPickOrACameraPhotoFillsItsSlotAndCancelPicksNothing() {
        launch();
        // Row 1 of the chooser dialog is the gallery.
        pickFromGallery(R.id.tvBusinessPhoto, storedImage(Color.RED));
        assertEquals(View.VISIBLE, view(R.id.ivBusinessPhoto).getVisibility());
        assertText(R.string.business_image_selected, R.id.tvBusinessPhoto);

        // The camera asks for its permissions first; it opens once they are granted.
        tap(R.id.tvBusinessPhotoOperation);
        // Row 0 is the camera.
        chooseOption(0);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Checks the exact order of the permissions asked for, camera first and storage second.
        assertEquals(List.of(CAMERA, WRITE_EXTERNAL_STORAGE), List.of(request.requestedPermissions));
        // Robolectric records a permission request as a started activity. Taking it off the queue
        // here lets the next call find the camera intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The grant is delivered through the activity, which passes it on to the form.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera returns its photo as a Bitmap in the "data" extra, so a small bitmap is
        // enough to stand for one.
        Intent photo = new Intent().putExtra("data", bitmap(Color.BLUE));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        idle();
        assertEquals(View.VISIBLE, view(R.id.ivBusinessPhotoOperation).getVisibility());
        assertText(R.string.operation_notice_selected, R.id.tvBusinessPhotoOperation);

        tap(R.id.tvBusinessPhotoCip);
        // Row 2 is cancel. Nothing is started, the image stays GONE, and the label keeps its
        // default text.
        chooseOption(2);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.GONE, view(R.id.ivBusinessPhotoCip).getVisibility());
        assertText(R.string.cip_image, R.id.tvBusinessPhotoCip);
    }

    @Test
    public void aRefusedOrInterruptedCameraPermissionOpensNoCamera() {
        launch();
        tap(R.id.tvBusinessPhoto);
        chooseOption(0);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Discards the recorded permission-request intent, so the null check below can only be
        // about a camera intent.
        shadowOf(activity).getNextStartedActivityForResult();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast());

        // Android answers a request made while another is still open with empty results.
        ShadowToast.reset();
        tap(R.id.tvBusinessPhoto);
        chooseOption(0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.camera_permission_denied), ShadowToast.getTextOfLatestToast());

        // Below Android 10 the photo is saved to shared storage, which needs the second permission.
        Fragment form = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The real SDK level is saved and restored in finally, so later tests run at the
        // configured level even if the call throws.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // The fragment is called directly, without going through the activity. The
            // activity-level code can carry bits above the fragment's own 16-bit code, so only the
            // low 16 bits are passed here.
            form.onRequestPermissionsResult(request.requestCode & 0xffff, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On API 28, a denied storage permission is enough to keep the camera closed.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void drawingEnablesClearAndSaveAndSaveShowsTheSignature() {
        launch();
        tap(R.id.tvDigitalSignature);
        // The dialog just opened by the tap, returned by Robolectric's most recent dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        tap(R.id.tvDigitalSignature);
        dialog = ShadowDialog.getLatestDialog();
        View clear = dialog.findViewById(R.id.clear);
        View save = dialog.findViewById(R.id.save);
        // Clear and save both start disabled until something has been drawn.
        assertFalse(clear.isEnabled() || save.isEnabled());
        draw(dialog.findViewById(R.id.signature_pad));
        assertTrue(clear.isEnabled() && save.isEnabled());
        clear.performClick();
        // Clearing the pad disables both buttons again.
        assertFalse(clear.isEnabled() || save.isEnabled());

        draw(dialog.findViewById(R.id.signature_pad));
        save.performClick();
        // Lets the saved signature reach the form before its image is checked.
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, view(R.id.ivDigitalSignature).getVisibility());
        assertText(R.string.signature_image_selected, R.id.tvDigitalSignature);
    }

    @Test
    public void theTermsShowTheFiveValuesOnlyWhenAllAreFilledIn() {
        launch();
        setText(R.id.etBusinessName, "Veco Cafe");
        setText(R.id.etLegalRepresentativeName, "Ana Diaz");
        setText(R.id.etLegalRepresentativeId, "8-123-456");
        setText(R.id.etRuc, "155-1-2024");
        tap(R.id.termsAndCond);
        // With DV still empty, tapping the terms only shows the warning and opens no terms screen.
        assertEquals(activity.getString(R.string.please_fill_all_details), ShadowToast.getTextOfLatestToast());
        assertNull(terms());

        setText(R.id.etDv, "42");
        tap(R.id.termsAndCond);
        // The format arguments are in TermsFragment's order: business name, legal id, legal name,
        // RUC, DV. This differs from the order in which the fields are filled in above.
        assertEquals(activity.getString(R.string.terms_and_conditions, "Veco Cafe", "8-123-456", "Ana Diaz", "155-1-2024", "42"),
                ((TextView) terms().requireView().findViewById(R.id.tvTerms)).getText().toString());
        // Popping the back stack closes the terms and returns to the form, which must still hold
        // what was typed.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertNull(terms());
        assertEquals("Veco Cafe", text(R.id.etBusinessName));
    }

    @Test
    public void aPhoneNumberAlreadyRegisteredIsWarnedOfWhileTypingAndRefusedOnSubmit() {
        BusinessModel registered = new BusinessModel();
        registered.userUID = "someone-else";
        registered.phoneNumber = "6000-0001";
        // Stored directly under another user's UID, so the phone number is taken before this user
        // signs in.
        FirebaseDatabase.getInstance().getReference().child("Business").push().setValue(registered);
        signIn();
        launch();

        setText(R.id.etPhoneNumber, "6000-0001");
        // No idle() follows setText, so the warning has to be shown while setText itself runs.
        assertEquals("Phone Number Already Exist", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes showedToast below match only a toast shown on submit.
        ShadowToast.reset();
        fillTheForm("6000-0001");
        tap(R.id.btnSubmit);
        assertTrue(ShadowToast.showedToast("Phone Number Already Exist"));
        // Only the record stored in advance is present, because the refused submit wrote nothing.
        assertEquals(1, count(read("Business").getChildren()));
    }

    @Test
    public void submitWritesTheBusinessUploadsTheImagesMarksTheUserAndOpensBusinessHome() throws IOException {
        signIn();
        launch();
        fillTheForm("6000-0002");
        Uri cip = storedImage(Color.GREEN);
        pickFromGallery(R.id.tvBusinessPhotoCip, cip);
        // tap() drains the looper, so the record, the uploads and the user update are all finished
        // before anything is read.
        tap(R.id.btnSubmit);

        DataSnapshot records = read("Business");
        assertEquals(1, count(records.getChildren()));
        DataSnapshot record = records.getChildren().iterator().next();
        BusinessModel stored = record.getValue(BusinessModel.class);
        // The stored key equals the record's child name, so reading through that path finds the
        // same business.
        assertEquals("Veco Cafe", read("Business/" + stored.key + "/businessName").getValue(String.class));
        // The form's referral-cell value is expected in cellNo and the phone number in
        // phoneNumber.
        assertEquals(List.of("owner@example.com", "uid-7", "Veco Cafe", "8.98 , -79.52", "Calle 50", "6000-0002", "6000-0009", "155-1-2024", "42"),
                List.of(stored.email, stored.userUID, stored.businessName, stored.latLong, stored.address,
                        stored.phoneNumber, stored.cellNo, stored.ruc, stored.dv));
        List<String> urls = List.of(stored.businessPhotoURL, stored.operationNoticeURL, stored.cipURL, stored.digitalSignatureURL);
        // Four different URLs mean that each image slot was uploaded to a place of its own.
        assertEquals(4, new HashSet<>(urls).size());
        // The CIP URL must give back exactly the bytes of the image that was picked.
        assertArrayEquals(bytes(cip), bytes(Uri.parse(stored.cipURL)));
        for (String url : urls) {
            assertTrue(url, bytes(Uri.parse(url)).length > 0);
        }
        assertEquals(Boolean.TRUE, read("Users/uid-7/status").getValue(Boolean.class));
        assertEquals("6000-0002", read("Users/uid-7/phoneNumber").getValue(String.class));

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof BusinessHome);
        assertEquals("Veco Cafe", ((TextView) shown.requireView().findViewById(R.id.tvBusinessName)).getText().toString());
    }

    @Test
    public void aMissingFieldAnUntickedBoxOrAReferralEqualToThePhoneWritesNothing() {
        signIn();
        launch();
        fillTheForm("6000-0003");
        // Each case restores the previous field before the next one, so only one condition fails
        // at a time.
        setText(R.id.etManagerName, "");
        assertRefused();

        setText(R.id.etManagerName, "Luis Paz");
        ((CheckBox) view(R.id.checkboxAccept)).setChecked(false);
        assertRefused();

        ((CheckBox) view(R.id.checkboxAccept)).setChecked(true);
        // A referral number equal to the phone number is refused like an empty field.
        setText(R.id.etReferralCell, "6000-0003");
        assertRefused();
    }

    @Test
    public void aFailedUploadRemovesTheRecord() {
        signIn();
        launch();
        fillTheForm("6000-0004");
        // A file that does not exist makes the upload of the business photo fail.
        pickFromGallery(R.id.tvBusinessPhoto, Uri.fromFile(new File("/no/such/photo.jpg")));
        tap(R.id.btnSubmit);
        // After the failed upload, nothing is left under "Business".
        assertNull(read("Business").getValue(Object.class));
        assertEquals(activity.getString(R.string.uploading_failed), ShadowToast.getTextOfLatestToast());
    }

    private void assertRefused() {
        tap(R.id.btnSubmit);
        // The form's warning is compared as a literal, not as a string resource.
        assertEquals("Please fill all the Fields", ShadowToast.getTextOfLatestToast());
        assertNull(read("Business").getValue(Object.class));
    }

    /**
     * Returns null when no TermsFragment is present, which the tests use to check that the terms
     * are closed.
     */
    private TermsFragment terms() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TermsFragment) {
                return (TermsFragment) fragment;
            }
        }
        return null;
    }

    private void launch() {
        // Uses the manifest's launcher intent, so the cast below also checks that the launcher is
        // MainActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper. Work the code posts does not run until this
        // is called.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The generic return type lets callers assign the view without a cast. A wrong type fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Draining the looper after the click makes dialogs, toasts and started intents visible to the
     * checks that follow.
     */
    private void tap(int id) {
        view(id).performClick();
        idle();
    }

    private void setText(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void assertText(int expected, int id) {
        assertEquals(activity.getString(expected), text(id));
    }

    /** Picks the row of the camera, gallery or cancel dialog. */
    private static void chooseOption(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        // Lets the dialog's choice take effect before the caller looks for a started intent.
        idle();
    }

    private void pickFromGallery(int rowId, Uri image) {
        tap(rowId);
        chooseOption(1);
        // Expects the gallery pick to have started an ACTION_PICK intent, and delivers the image
        // as that intent's data.
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
        idle();
    }

    private static Bitmap bitmap(int color) {
        // An 8x8 bitmap filled with one color, so images made with different colors have different
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private Uri storedImage(int color) {
        // insertImage returns the content URI of the new MediaStore row as a string.
        return Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap(color), "image", null));
    }

    private static void draw(View pad) {
        // Down, move and up at increasing times and positions make up one stroke, which is enough
        // to enable clear and save.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 90, 80, 0));
    }

    /** Signs the user in, as sign-in leaves it: in Firebase Auth and in the app's preferences. */
    private static void signIn() {
        FirebaseAuth.getInstance().signIn("uid-7");
        // Writes the same preference file and keys that SharedPrefHandle reads. commit() writes
        // synchronously, so the values are there before launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("veco_pref", Context.MODE_PRIVATE).edit()
                .putString("email", "owner@example.com").putString("uid", "uid-7").commit();
    }

    /** Every field, the business photo, the operation notice and the signature, and the box ticked. */
    private void fillTheForm(String phone) {
        setText(R.id.etBusinessName, "Veco Cafe");
        setText(R.id.etBusinessSize, "Small");
        setText(R.id.etLatLong, "8.98 , -79.52");
        setText(R.id.etAddress, "Calle 50");
        setText(R.id.etLegalRepresentativeName, "Ana Diaz");
        setText(R.id.etLegalRepresentativeId, "8-123-456");
        setText(R.id.etManagerName, "Luis Paz");
        setText(R.id.etPhoneNumber, phone);
        setText(R.id.etBusinessPhoneNumber, "300-0000");
        setText(R.id.etReferralCell, "6000-0009");
        setText(R.id.etRuc, "155-1-2024");
        setText(R.id.etDv, "42");
        pickFromGallery(R.id.tvBusinessPhoto, storedImage(Color.RED));
        pickFromGallery(R.id.tvBusinessPhotoOperation, storedImage(Color.BLUE));
        tap(R.id.tvDigitalSignature);
        Dialog dialog = ShadowDialog.getLatestDialog();
        draw(dialog.findViewById(R.id.signature_pad));
        // Saves the signature with no idle() of its own; the next tap that drains the looper
        // brings it to the form.
        dialog.findViewById(R.id.save).performClick();
        ((CheckBox) view(R.id.checkboxAccept)).setChecked(true);
    }

    private static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand back the snapshot. The method
        // returns null if the read is cancelled or no callback runs during idle().
        DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    private static int count(Iterable<?> items) {
        int count = 0;
        for (Object ignored : items) {
            count++;
        }
        return count;
    }

    private byte[] bytes(Uri uri) throws IOException {
        // try-with-resources closes the stream. openInputStream throws for a URI that cannot be
        // opened, which fails the calling test.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /** The host's geocoder, knowing one address for every position. */
    @Implements(Geocoder.class)
    public static class ShadowKnownAddressGeocoder {

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ROOT);
            address.setAddressLine(0, "Calle 50, Panama");
            return List.of(address);
        }
    }
}
