package com.om.playme;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.om.playme.videoplayer.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    private static String nextScreen(Activity activity, int control) {
        activity.findViewById(control).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entryScreenOpensEachChoice() {
        Activity install = Robolectric.setupActivity(InstallActivity.class);
        assertEquals(StartedActivity.class.getName(), nextScreen(install, R.id.tv_install_use));
        assertEquals(VideoActivity.class.getName(), nextScreen(install, R.id.tv_play_video));
        assertEquals(LoginActivity.class.getName(), nextScreen(install, R.id.tv_personalise_my_keyboard));
        assertFalse(install.isFinishing());
    }

    @Test
    public void entryScreenSkipsToSongsWhenSignedIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("email", "demo@playme.test").commit();
        Activity install = Robolectric.setupActivity(InstallActivity.class);
        assertEquals(SongActivity.class.getName(), shadowOf(install).getNextStartedActivity().getComponent().getClassName());
        assertTrue(install.isFinishing());
    }

    private static Activity resetFor(String email) {
        Activity reset = Robolectric.setupActivity(ForgotPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.et_email)).setText(email);
        reset.findViewById(R.id.tv_reset_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return reset;
    }

    @Test
    public void resetSendsInstructionsToAnAccountAndCloses() {
        Activity reset = resetFor("demo@playme.test");
        assertEquals("We have sent you instructions to reset your password!", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void resetFailsForAnEmailWithoutAccount() {
        Activity reset = resetFor("nobody@playme.test");
        assertEquals("Failed to send reset email!", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void resetRefusesEmptyOrMalformedEmail() {
        for (String email : new String[]{"", "not-an-email"}) {
            Activity reset = resetFor(email);
            assertEquals(reset.getString(R.string.registered_email), ((EditText) reset.findViewById(R.id.et_email)).getError());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void resetBackArrowGoesBack() {
        Activity reset = Robolectric.setupActivity(ForgotPasswordActivity.class);
        reset.findViewById(R.id.img_back).performClick();
        assertTrue(reset.isFinishing());
    }
}
