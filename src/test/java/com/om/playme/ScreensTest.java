/*
 * Robolectric tests of the app's screens against the Firebase stubs. Sign-in and password reset
 * are checked against the accounts file, and the song list is read from database.json, both in
 * stubs/firebase unless firebase.dir names another folder. Shared helpers start a screen, fill its
 * fields, click, idle the main looper, and read which activity was started next. Toasts and
 * dialogs are checked through what Robolectric's shadows recorded.
 */
package com.om.playme;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.firebase.auth.FirebaseAuth;
import com.om.playme.videoplayer.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.PickerShadow.class)
public class ScreensTest {

    /**
     * Replaces the system picker call with a flag, so the test can see that the picker was
     * requested. The flag is static, so the test reads it without the shadow instance.
     */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        static boolean pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            pickerShown = true;
        }
    }

    /**
     * Takes the next started intent from Robolectric's record. If nothing was started, it is null
     * and getComponent throws.
     */
    private static Class<?> next(Activity activity) throws Exception {
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Class<?> click(Activity activity, int control) throws Exception {
        activity.findViewById(control).performClick();
        return next(activity);
    }

    /**
     * A null password leaves the password field untouched, as the reset screen's tests need. After
     * the click the main looper is idled so the posted work and task listeners run before the
     * caller checks.
     */
    private static <T extends Activity> T submit(Class<T> screen, int button, String email, String password) {
        T activity = Robolectric.setupActivity(screen);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        if (password != null) {
            ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        }
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static CharSequence error(Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getError();
    }

    @Test
    public void entryScreenOpensEachChoice() throws Exception {
        // Each test starts with fresh preferences, so no account is saved and InstallActivity
        // stays open as the chooser. Compare signInStoresAccountAndOpensSongs.
        Activity install = Robolectric.setupActivity(InstallActivity.class);
        assertEquals(StartedActivity.class, click(install, R.id.tv_install_use));
        assertEquals(VideoActivity.class, click(install, R.id.tv_play_video));
        assertEquals(LoginActivity.class, click(install, R.id.tv_personalise_my_keyboard));
        assertFalse(install.isFinishing());
    }

    @Test
    public void resetSendsInstructionsToAnAccountAndCloses() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("demo@playme.test", "secret123");
        // The email is an entry in the accounts file, so the stub's reset task succeeds. The
        // screen must close, toast and have shown exactly one dialog.
        assertTrue(submit(ForgotPasswordActivity.class, R.id.tv_reset_password, "demo@playme.test", null).isFinishing());
        assertEquals("We have sent you instructions to reset your password!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void resetFailsForAnEmailWithoutAccount() {
        // The accounts file has no entry for this email, so the reset task fails and the screen
        // stays open.
        assertFalse(submit(ForgotPasswordActivity.class, R.id.tv_reset_password, "nobody@playme.test", null).isFinishing());
        assertEquals("Failed to send reset email!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetRefusesEmptyOrMalformedEmail() {
        // Covers both halves of the email check: an empty field, and text that fails the email
        // pattern.
        for (String email : new String[]{"", "demo@"}) {
            Activity reset = submit(ForgotPasswordActivity.class, R.id.tv_reset_password, email, null);
            assertEquals(reset.getString(R.string.registered_email), error(reset, R.id.et_email));
        }
        // No dialog means validation stopped before any request started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backArrowsGoBack() {
        for (Class<? extends Activity> screen : new Class[]{ForgotPasswordActivity.class, LoginActivity.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            activity.findViewById(R.id.img_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void signInStoresAccountAndOpensSongs() throws Exception {
        // After a successful sign-in the saved credentials make InstallActivity skip its choices.
        // It starts SongActivity and finishes at once.
        Activity login = submit(LoginActivity.class, R.id.tv_sign_in, "demo@playme.test", "secret123");
        assertEquals(SongActivity.class, next(login));
        assertTrue(login.isFinishing());
        Activity install = Robolectric.setupActivity(InstallActivity.class);
        assertEquals(SongActivity.class, next(install));
        assertTrue(install.isFinishing());
    }

    @Test
    public void signInWithWrongPasswordToastsAndStays() {
        // "wrong" is not the accounts file's password for this email, so the stub's task fails.
        Activity login = submit(LoginActivity.class, R.id.tv_sign_in, "demo@playme.test", "wrong");
        assertEquals("Sign in failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInRefusesEmptyFields() throws Exception {
        // Each case uses a fresh activity, so only one field's error is in play.
        Activity login = submit(LoginActivity.class, R.id.tv_sign_in, "", "secret123");
        assertEquals(login.getString(R.string.registered_email), error(login, R.id.et_email));
        login = submit(LoginActivity.class, R.id.tv_sign_in, "demo@playme.test", "");
        assertEquals(login.getString(R.string.enter_password), error(login, R.id.et_password));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ForgotPasswordActivity.class, click(login, R.id.tv_forgot_password));
    }

    @Test
    public void songsScreenListsTheDatabaseSongs() {
        // The stub posts the database read to the main looper, so the looper is idled before
        // layout. Layout makes RecyclerView create its rows. database.json is expected to give
        // three songs, with Rain Tone at index 1.
        Activity songs = Robolectric.setupActivity(SongActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = songs.findViewById(R.id.list_songs);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getChildCount());
        assertEquals("Rain Tone", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void gettingStartedOpensSettingsAndPicker() {
        Activity started = Robolectric.setupActivity(StartedActivity.class);
        started.findViewById(R.id.tv_open_settings).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(started).getNextStartedActivity().getAction());
        started.findViewById(R.id.tv_choose_keyboard).performClick();
        assertTrue(PickerShadow.pickerShown);
    }

    @Test
    public void howToVideoPlaysTheRawVideo() {
        // VideoActivity starts playback in onCreate, so the shadow reports START. The URI's
        // package part is the app's package name, com.om.playme.
        ShadowVideoView video = shadowOf((VideoView) Robolectric.setupActivity(VideoActivity.class).findViewById(R.id.video_view));
        assertEquals("android.resource://com.om.playme/" + R.raw.how_to, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
