package com.om.playme;

import android.app.Activity;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.VideoView;

import com.om.playme.videoplayer.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GuideScreensTest.PickerShadow.class)
public class GuideScreensTest {

    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        static boolean pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            pickerShown = true;
        }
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
        Activity video = Robolectric.setupActivity(VideoActivity.class);
        ShadowVideoView view = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals("android.resource://com.om.playme/" + R.raw.how_to, view.getVideoURIString());
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
    }
}
