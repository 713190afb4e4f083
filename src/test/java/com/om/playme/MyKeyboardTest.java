/*
 * Robolectric tests of the MyKeyboard input method service. Each test puts a focused EditText in a
 * bare activity and starts the service's input on it through reflection. It then sends keys and
 * taps and checks the editor text, the rows of the song matches list, the shadow MediaPlayer and
 * the short link. A local shortener HTTP server runs for the whole class, and its address is
 * published in the shortener.url system property. Playback and link checks compare against
 * SONG_URL, a file under stubs/firebase/storage.
 */
package com.om.playme;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;
import shortener.Shortener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyKeyboardTest {

    private static HttpServer shortener;
    /**
     * This is the absolute file URI of the stored song. The tests expect both the player's data
     * source and the short link's redirect target to equal it.
     */
    private static final String SONG_URL = Uri.fromFile(new File("stubs/firebase/storage/Songs/s1.mp3").getAbsoluteFile()).toString();

    private MyKeyboard keyboard;
    private View view;
    private EditText editor;
    private MediaPlayer player;

    @BeforeClass
    public static void startShortener() throws Exception {
        // Port 0 lets the system pick a free port, and the chosen one is read back for the URL.
        shortener = Shortener.start(0);
        System.setProperty("shortener.url", "http://127.0.0.1:" + shortener.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopShortener() {
        shortener.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        // Gives the song's data source a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Captures whichever MediaPlayer the keyboard creates so the tests can inspect it. EMULATE
        // makes calls made in the wrong player state behave as on a real device.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            player = mediaPlayer;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        // The window is given focus before the EditText asks for input focus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        editor.requestFocus();
        keyboard = Robolectric.setupService(MyKeyboard.class);
        view = keyboard.onCreateInputView();
        // doStartInput is not public, so it is called by reflection. This binds the editor's
        // InputConnection to the service, as a field gaining focus would, with restarting set to
        // false.
        Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput", InputConnection.class, EditorInfo.class, boolean.class);
        startInput.setAccessible(true);
        startInput.invoke(keyboard, editor.onCreateInputConnection(new EditorInfo()), new EditorInfo(), false);
        // Runs the work the service posted to the main looper while starting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each character's code goes in as one key press, with no key code array.
     */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            keyboard.onKey(c, null);
        }
    }

    /**
     * Lays the input view out at 1080x1920 so RecyclerView creates its rows. It returns each row's
     * text followed by ";" and then tv_empty's visibility. For example, one match with the empty
     * label hidden gives "Love Tone;" plus View.GONE.
     */
    private String matches() {
        view.measure(0, 0);
        view.layout(0, 0, 1080, 1920);
        RecyclerView list = view.findViewById(R.id.list_seg_checker);
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            names += ((TextView) list.getChildAt(i)).getText() + ";";
        }
        return names + view.findViewById(R.id.tv_empty).getVisibility();
    }

    /**
     * Types the word, lays the list out so row 0 exists, clicks that row, and then runs the
     * main-looper work the click posted.
     */
    private void tapFirstMatch(String word) {
        type(word);
        matches();
        ((RecyclerView) view.findViewById(R.id.list_seg_checker)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each time so results
     * from background threads are delivered. It returns on timeout without failing, leaving the
     * next assert to report it.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts live Volley NetworkDispatcher threads. The link test uses the count to check that a
     * second tap adds no dispatcher threads.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void typesLettersWithShiftDeleteAndDone() {
        type("hi");
        keyboard.onKey(Keyboard.KEYCODE_SHIFT, null);
        type("ab");
        keyboard.onKey(Keyboard.KEYCODE_SHIFT, null);
        type("c");
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        keyboard.onKey(Keyboard.KEYCODE_DONE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hiAB\n", editor.getText().toString());
    }

    @Test
    public void searchesSongsAsYouType() {
        type(" h");
        assertEquals("Love Tone;" + View.GONE, matches());
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("" + View.GONE, matches());
        type("he");
        assertEquals("Love Tone;" + View.GONE, matches());
        type("x");
        assertEquals("" + View.VISIBLE, matches());
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("Love Tone;" + View.GONE, matches());
        type(" sad");
        assertEquals("Love Tone;Rain Tone;" + View.GONE, matches());
    }

    @Test
    public void tappedSongPlaysPausesAndStops() {
        tapFirstMatch("love");
        assertEquals(View.VISIBLE, view.findViewById(R.id.song_play_layout).getVisibility());
        assertEquals("Love Tone", ((TextView) view.findViewById(R.id.tv_song)).getText().toString());
        assertEquals(DataSource.toDataSource(SONG_URL), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        view.findViewById(R.id.img_play).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_pause).getVisibility());
        view.findViewById(R.id.img_pause).performClick();
        assertTrue(player.isPlaying());
        type("ok");
        view.findViewById(R.id.img_stop).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, view.findViewById(R.id.song_play_layout).getVisibility());
        assertEquals("", editor.getText().toString());
        type("he");
        assertEquals("Love Tone;" + View.GONE, matches());
    }

    @Test
    public void songMissingFromStorageIsReported() {
        // The first match for "party" has no file in storage, so the tap toasts instead of
        // playing.
        tapFirstMatch("party");
        assertEquals("song not received ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typesShortLinkToTappedSong() throws Exception {
        // The tap sends a request to the local shortener. Once the editor holds the link, opening
        // it without following redirects must give a 302 to SONG_URL. A second tap must not change
        // the dispatcher thread count.
        tapFirstMatch("love");
        waitFor(() -> editor.getText().toString().startsWith("http"));
        long threads = volleyThreads();
        HttpURLConnection link = (HttpURLConnection) new URL(editor.getText().toString()).openConnection();
        link.setInstanceFollowRedirects(false);
        assertEquals(302, link.getResponseCode());
        assertEquals(SONG_URL, link.getHeaderField("Location"));
        tapFirstMatch("love");
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void failedShortLinkKeepsTypedTextAndSaysSo() throws Exception {
        // Stopping the server makes the request fail. The port is kept so the finally block
        // restarts the server where shortener.url still points, for the later tests.
        int port = shortener.getAddress().getPort();
        shortener.stop(0);
        try {
            tapFirstMatch("love");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("link not received", ShadowToast.getTextOfLatestToast());
            assertEquals("love", editor.getText().toString());
        } finally {
            shortener = Shortener.start(port);
        }
    }
}
