/*
 * Robolectric tests that run once for each gallery in the parameter list. Before each test,
 * startFromLauncher opens the gallery the way the launcher would and waits until its thumbnails
 * are drawn. Tests then tap, long-press and pick menu entries on the grid, and read the effects
 * back through shadows: started intents, requested permissions, dialogs, toasts and MediaStore
 * inserts. Expected values are looked up in the app's own resources and assets by gallery name, so
 * they follow whatever the arrays list. The static start helper is shared with Start.
 */
package com.britero.IndirectasFrases;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job of each gallery screen, started from its launcher entry as the app is started, then the
 * rules that the jobs rest on.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    /**
     * Each row pairs the activity's simple name with its asset subfolder, and the pair must match
     * the folder that the matching _Content class passes to GalleryContent.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {{"Gallery178505", "gallery_0"}, {"Gallery178507", "gallery_2"},
                {"Gallery178508", "gallery_3"}, {"Gallery178511", "gallery_5"}, {"Gallery179408", "gallery_1"},
                {"Gallery202678", "gallery_6"}, {"Gallery202721", "gallery_7"}, {"Gallery202733", "gallery_9"},
                {"Gallery214633", "gallery_10"}});
    }

    private final String gallery;
    private final String assetFolder;
    private AppCompatActivity screen;
    private RecyclerView grid;

    public GalleryTest(String gallery, String folder) {
        this.gallery = gallery;
        // Builds the same prefix as the _Content classes, for example "Gallery178505/gallery_0/".
        this.assetFolder = gallery + "/" + folder + "/";
    }

    @Before
    public void startFromLauncher() throws Exception {
        screen = start(gallery);
        grid = screen.findViewById(R.id.recycler);
    }

    /** Starts the screen of the manifest's launcher entry with that name and lets its thumbnails load. */
    static AppCompatActivity start(String gallery) throws Exception {
        // Limiting the launcher query to this app's package keeps other launcher entries out of
        // the match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        for (ResolveInfo entry : entries) {
            // An empty name matches the first entry found; Start relies on this when no gallery is
            // given.
            if (gallery.isEmpty() || entry.activityInfo.name.endsWith("." + gallery)) {
                launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
                // setup() takes the activity through create, start, resume and visible, so the
                // grid is already laid out.
                AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(
                        Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
                RecyclerView grid = activity.findViewById(R.id.recycler);
                // Each try sleeps 10 ms so the decode thread can work, then idles the main looper
                // so that posted deliveries run. After 500 tries (about 5 seconds) it returns
                // anyway, and the tests' own assertions report the missing images.
                for (int tries = 0; tries < 500 && !thumbnailsLoaded(grid); tries++) {
                    Thread.sleep(10);
                    ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                }
                return activity;
            }
        }
        throw new AssertionError("no launcher entry " + gallery);
    }

    /**
     * Grid children are checked for a drawable; an empty grid counts as not loaded.
     */
    private static boolean thumbnailsLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }

    /**
     * Looks an array up by name, for example gallery plus "_photo_files" gives
     * "Gallery178505_photo_files".
     */
    private String[] array(String suffix) {
        return screen.getResources().getStringArray(
                screen.getResources().getIdentifier(gallery + suffix, "array", screen.getPackageName()));
    }

    private byte[] asset(String path) throws IOException {
        try (InputStream in = screen.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    private Bitmap decode(String path) throws IOException {
        byte[] bytes = asset(path);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Long-presses the grid entry and picks the menu entry with that label. */
    private void chooseFromMenu(int position, String label) {
        // The long click must be consumed, or the test fails here.
        assertTrue(grid.getChildAt(position).performLongClick());
        // The context menu is read as the list of the latest framework AlertDialog.
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i).toString().equals(label)) {
                shadowOf(menu).performItemClick(i);
                // Idling runs any work the menu click posted before the test goes on.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    private void setAsWallpaper(int position) {
        chooseFromMenu(position, screen.getString(R.string.photo_context_menu_wallpaper));
    }

    private File savedCopy(String name) {
        // Saved copies are expected under Pictures/Indirectas Frases in public external storage.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Indirectas Frases"), name);
    }

    private void assertSavedAndOffered(int position, String name) throws IOException {
        File copy = savedCopy(name);
        try (InputStream in = new FileInputStream(copy)) {
            // The saved copy must be byte-identical to the full-size asset, not a re-encoded
            // version.
            assertArrayEquals(asset(assetFolder + array("_photo_files")[position]), in.readAllBytes());
        }
        // The first insert recorded on the screen's content resolver is taken as the MediaStore
        // row for the copy.
        ShadowContentResolver.InsertStatement indexed = shadowOf(screen.getContentResolver()).getInsertStatements().get(0);
        assertEquals(copy.getAbsolutePath(), indexed.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The set-as intent's data must share its authority with the inserted row's URI.
        assertEquals(indexed.getUri().getAuthority(), setAs.getData().getAuthority());
    }

    // The jobs

    @Test
    public void opensWithTitleAndOneThumbnailPerIndexEntry() throws IOException {
        assertEquals(screen.getString(screen.getResources().getIdentifier(gallery + "_activity_title", "string", screen.getPackageName())),
                screen.getSupportActionBar().getTitle());
        String[] thumbnails = array("_photo_index_files");
        // One child per thumbnail entry; this holds only while the whole grid fits on screen.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // sameAs compares pixels, so the shown drawable must be decoded from exactly this
            // thumbnail asset.
            assertTrue(decode(assetFolder + thumbnails[i]).sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void tapOpensThatPhotoFullSize() throws Exception {
        // The second entry is used so that an index of 0 from a missing extra could not pass by
        // chance.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The photo screen's class name must be the package plus the gallery name plus "_Content".
        assertEquals(screen.getPackageName() + "." + gallery + "_Content", open.getComponent().getClassName());
        // The captured intent is reused, so its extras reach the photo screen.
        Activity content = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        // GalleryContent sets a single ImageView as its content, which makes it the first child of
        // android.R.id.content.
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(decode(assetFolder + array("_photo_files")[1]).sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        assertTrue(grid.getChildAt(0).performLongClick());
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Exactly two entries: wallpaper first, then share.
        assertEquals(2, menu.getCount());
        assertEquals(screen.getString(R.string.photo_context_menu_wallpaper), menu.getItemAtPosition(0).toString());
        assertEquals(screen.getString(R.string.photo_context_menu_share), menu.getItemAtPosition(1).toString());
    }

    @Test
    public void setAsWallpaperSavesThePhotoAndOffersItToSetAs() throws IOException {
        // With the permission granted beforehand, the save goes ahead with no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        setAsWallpaper(1);
        assertSavedAndOffered(1, "wallpaper.jpg");
    }

    @Test
    public void setAsWallpaperAsksForStorageFirstAndAGrantResumesIt() throws IOException {
        setAsWallpaper(1);
        // Request code 2 is the one the screen's permission callback answers.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Nothing may be written before the grant arrives.
        assertFalse(savedCopy("wallpaper.jpg").exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // The system's answer is replayed by hand, since Robolectric shows no permission dialog.
        screen.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {GRANTED});
        assertSavedAndOffered(1, "wallpaper.jpg");
    }

    @Test
    public void setAsWallpaperExplainsBeforeAskingAgain() {
        // When a rationale should be shown, the screen must explain first and request nothing yet.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        setAsWallpaper(0);
        assertNull(shadowOf(screen).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of the explanation leads to the request.
        rationale.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    @Test
    public void setAsWallpaperWithNoAppForSetAsOpensTheWallpaperPicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        ComponentName picker = new ComponentName("android", "WallpaperPicker");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter pickerFilter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        pickerFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(picker, pickerFilter);
        // With activity checks on, starting an intent that no activity resolves throws. The only
        // activity registered is the picker, so the set-as path cannot start, which pushes the
        // screen onto the picker.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        setAsWallpaper(0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsAUriThatReadsAsThePhoto() throws IOException {
        // No storage grant is given, because sharing serves the asset through the content
        // provider.
        chooseFromMenu(1, screen.getString(R.string.photo_context_menu_share));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The type comes from the provider's guess based on the extension.
        assertEquals("image/jpeg", screen.getContentResolver().getType(stream));
        // The stream is read through the content resolver, so it goes through the provider's
        // openAssetFile.
        try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(assetFolder + array("_photo_files")[1]), in.readAllBytes());
        }
    }

    // The rules that the jobs rest on

    @Test
    public void aSecondSaveTakesTheNextFreeName() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        setAsWallpaper(0);
        // The first save took "wallpaper.jpg", so the second must get "wallpaper1.jpg" and hold
        // the second photo.
        setAsWallpaper(1);
        try (InputStream in = new FileInputStream(savedCopy("wallpaper1.jpg"))) {
            assertArrayEquals(asset(assetFolder + array("_photo_files")[1]), in.readAllBytes());
        }
    }

    @Test
    public void onlyAGrantForRequestCodeTwoSetsTheWallpaper() {
        setAsWallpaper(1);
        // Without a grant, Robolectric records the permission request as a started activity with
        // this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        // The permission is granted here, so only the callback's arguments decide whether anything
        // happens next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // These three calls pass a denial, empty arrays and the wrong request code; none of them
        // may save or start anything.
        screen.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        screen.onRequestPermissionsResult(2, new String[0], new int[0]);
        screen.onRequestPermissionsResult(3, new String[] {WRITE}, new int[] {GRANTED});
        assertFalse(savedCopy("wallpaper.jpg").exists());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aMenuItemWithoutPositionIsLeftToTheBaseClass() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        PopupMenu menu = new PopupMenu(screen, grid);
        // Items in groups 1 and 3 with item id -1 must not be handled, and false hands them back
        // to the base class.
        assertFalse(screen.onContextItemSelected(menu.getMenu().add(1, -1, 0, "wallpaper")));
        assertFalse(screen.onContextItemSelected(menu.getMenu().add(3, -1, 0, "share")));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aWallpaperChangeThatThisScreenDidNotStartShowsNoToast() {
        // A wallpaper change that this screen did not start must not produce the screen's toast.
        screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
    }
}
