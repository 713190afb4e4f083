package com.om.playme;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static Activity signIn(String email, String password) {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void signInStoresAccountAndOpensSongs() {
        Activity login = signIn("demo@playme.test", "secret123");
        assertEquals(SongActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("secret123", PreferenceManager.getDefaultSharedPreferences(login).getString("password", ""));
        Activity install = Robolectric.setupActivity(InstallActivity.class);
        assertEquals(SongActivity.class.getName(), shadowOf(install).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordToastsAndStays() {
        Activity login = signIn("demo@playme.test", "wrong");
        assertEquals("Sign in failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsGetErrors() {
        Activity login = signIn("", "secret123");
        assertEquals(login.getString(R.string.registered_email), ((EditText) login.findViewById(R.id.et_email)).getError());
        login = signIn("demo@playme.test", "");
        assertEquals(login.getString(R.string.enter_password), ((EditText) login.findViewById(R.id.et_password)).getError());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordOpensReset() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_forgot_password).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void songsScreenListsTheDatabaseSongs() {
        Activity songs = Robolectric.setupActivity(SongActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = songs.findViewById(R.id.list_songs);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Love Tone", "Rain Tone", "Party Tone"), names);
    }
}
