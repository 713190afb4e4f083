/*
 * Provides a soft keyboard that types text and also searches a song catalog by the letters typed.
 * It plays a chosen song and puts a shortened link to it into the editor. onCreateInputView builds
 * the view, wires the player controls and starts getData, which keeps songlist in step with the
 * Songs node of the Firebase database. Each key press in onKey commits text to the editor and also
 * appends to the add buffer. searchSongs matches that buffer against each song's comma-separated
 * keys to fill sList, which the adapter shows. Tapping a result calls getSong, which resolves a
 * storage download URL, plays it through the shared MediaPlayer and posts it to a URL shortener
 * whose reply replaces the editor text.
 */
package com.om.playme;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.om.playme.adapter.SongAdapter;
import com.om.playme.model.SongItemList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener {


    public static final int SEARCH = -101;
    private KeyboardView kv;
    private Keyboard keyboard;

    private boolean caps = false;

    private LinearLayout song_play_layout;
    private ImageView img_stop, img_pause, img_play;

    private RecyclerView listview;

    /**
     * Holds the last typed character as a one-character string.
     */
    private String text = " ";
    private MediaPlayer mediaPlayer;

    /**
     * Results currently on screen. The adapter holds this same list, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<SongItemList> sList;
    private RelativeLayout relativeLayout;
    private static final String TAG = "MyKeyboard";
    /**
     * Characters typed since the last clear, kept apart from the editor's real text. It drives the
     * search and is reset by clearInput.
     */
    private String add = "";
    private RelativeLayout main_layout;
    /**
     * Full catalog loaded by getData; searches read from it and copy matches into sList.
     */
    private List<SongItemList> songlist;

    private final Handler handler = new Handler();

    private FirebaseDatabase firebaseDatabase;
    private SongAdapter adapter;

    private TextView tv_song, tv_empty;
    private FirebaseStorage storage;
    private StorageReference storageRef;
    /**
     * Set in onKey from the current input connection. clearInput and the shortener callback write
     * to the editor through it.
     */
    private InputConnection ic;
    private String songUrlShort;
    private RequestQueue rq;

    /**
     * Shortener endpoint, read once from the shortener.url system property, with a built-in
     * default when the property is unset.
     */
    private static final String ROOT_URL = System.getProperty("shortener.url", "https://www.googleapis.com/urlshortener/v1/url?key=YOUR_API_KEY");

    private SongItemList blankItem;

    @Override
    public View onCreateInputView() {

        // Inflated with no parent because the service itself attaches the returned root view.
        relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.keyboard, null);
        main_layout = relativeLayout.findViewById(R.id.main_layout);

        song_play_layout = relativeLayout.findViewById(R.id.song_play_layout);
        img_stop = relativeLayout.findViewById(R.id.img_stop);
        img_pause = relativeLayout.findViewById(R.id.img_pause);
        img_play = relativeLayout.findViewById(R.id.img_play);
        tv_song = relativeLayout.findViewById(R.id.tv_song);
        tv_empty = relativeLayout.findViewById(R.id.tv_empty);

        LinearLayoutManager llm = new LinearLayoutManager(MyKeyboard.this, LinearLayoutManager.HORIZONTAL, false);
        listview = relativeLayout.findViewById(R.id.list_seg_checker);

        blankItem = new SongItemList();
        blankItem.setSongId("--11");
        blankItem.setSongName("Data not found");

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(listview.getContext(),
                llm.getOrientation());
        listview.setLayoutManager(llm);
        listview.addItemDecoration(mDividerItemDecoration);

        songlist = new ArrayList<>();
        sList = new ArrayList<>();
        adapter = new SongAdapter(sList);
        listview.setAdapter(adapter);

        // The input view can be created more than once for the same service, so any earlier player
        // is released before a new one is made.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.start();

        // Tapping a result shows the player bar with the song name and starts the download lookup
        // for that song's id and type.
        adapter.setClickListener(new SongAdapter.ClickListener() {
            @Override
            public void ItemClicked(View v, SongItemList item, int position) {
                song_play_layout.setVisibility(View.VISIBLE);
                tv_song.setText(item.getSongName());
                getSong(item.getType(), item.getSongId());

            }
        });

        // Stop hides the player bar, stops playback and wipes the editor text along with the
        // search buffer.
        img_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (song_play_layout.getVisibility() == View.VISIBLE) {
                    song_play_layout.setVisibility(View.GONE);
                }
                mediaPlayer.stop();
                clearInput();

            }
        });


        // swallows taps so they do not fall through to the views behind
        song_play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping the play icon pauses playback and, through clickEvent, swaps it for the pause
        // icon. The pause icon does the reverse, so the visible icon is the one whose tap changes
        // state.
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickEvent(v);
                mediaPlayer.pause();
            }
        });

        img_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickEvent(v);
                mediaPlayer.start();
            }
        });

        kv = relativeLayout.findViewById(R.id.keyboard);
        keyboard = new Keyboard(this, R.xml.qwerty);
        kv.setKeyboard(keyboard);
        kv.setOnKeyboardActionListener(this);

        firebaseDatabase = FirebaseDatabase.getInstance();
        // The catalog load is started here so that results are ready by the time the user types.
        getData();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        return relativeLayout;
    }

    @Override
    public void onDestroy() {
        // Frees the player's native resources when the keyboard service ends.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }


    /**
     * Maps the key code to a system click sound. 32 is a space, and 10 (a newline) shares the
     * return sound with the done key; every other code gets the standard click.
     */
    private void playClick(int keyCode) {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case 32:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case Keyboard.KEYCODE_DONE:
            case 10:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case Keyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            default:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }


    @Override
    public void onPress(int i) {

    }

    @Override
    public void onRelease(int i) {

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Fetched again on every key because the target editor can change between presses.
        ic = getCurrentInputConnection();
        playClick(primaryCode);

        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                // Removes one character before the cursor in the editor, then trims the search
                // buffer to match and searches again; for example, "lov" becomes "lo".
                ic.deleteSurroundingText(1, 0);
                try {
                    if (add != null && add.length() > 0) {
                        add = add.substring(0, add.length() - 1);
                        searchSongs(add);
                    } else if (add != null && add.length() == 0) {
                        sList.clear();
                        if (tv_empty.getVisibility() == View.VISIBLE) {
                            tv_empty.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {

                }

                break;
            case Keyboard.KEYCODE_SHIFT:
                // Shift toggles caps; invalidateAllKeys redraws the keys so their labels show the
                // new case.
                caps = !caps;
                keyboard.setShifted(caps);
                kv.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_DONE:
                // Done is sent as a full Enter press, down then up, so the editor reacts as it
                // would to a hardware Enter.
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                break;
            default:
                // Any other code is treated as a character code. The buffer gets the unshifted
                // character, so the search stays lowercase even with caps on, while the editor
                // receives the uppercased letter.
                char code = (char) primaryCode;
                text = Character.toString(code);
                add = add.concat(text);
                searchSongs(add);

                if (Character.isLetter(code) && caps) {
                    code = Character.toUpperCase(code);
                }
                ic.commitText(String.valueOf(code), 1);
        }
    }

    @Override
    public void onText(CharSequence charSequence) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    private void getData() {
        Log.e(TAG, "getData: ");
        // A persistent listener: onDataChange runs once with the current data and again on every
        // change under Songs. Each child's key becomes the song id, and its keys, name and type
        // fields are read as strings, so each child is expected to carry all three.
        firebaseDatabase.getReference("Songs")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // An empty or missing node leaves songlist empty, so later searches find
                        // nothing.
                        songlist.clear();
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot songSnapshot : dataSnapshot.getChildren()) {

                                String strSongId = songSnapshot.getKey();
                                Map<String, Object> songMap = (Map) songSnapshot.getValue();
                                String strKeys = songMap.get("keys").toString();
                                String strName = songMap.get("name").toString();
                                String strType = songMap.get("type").toString();

                                Log.e(TAG, "onDataChange: strKeys=" + strKeys);
                                Log.e(TAG, "onDataChange: strName=" + strName);
                                Log.e(TAG, "onDataChange: strType=" + strType);


                                SongItemList songItemList = new SongItemList();

                                songItemList.setSongId(strSongId);
                                songItemList.setSongKeys(strKeys);
                                songItemList.setSongName(strName);
                                songItemList.setType(strType);

                                // Every change notification refills the list cleared above.
                                songlist.add(songItemList);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    /**
     * Builds the storage path from the id and type. Type "android" gives ".mp3" and anything else
     * gives ".m4a", so id "s1" with type "web" resolves Songs/s1.m4a.
     */
    private void getSong(final String type, String key) {

        String typeSong = "";
        if (type.equals("android")) {
            typeSong = ".mp3";
        } else {
            typeSong = ".m4a";
        }
        Log.e(TAG, "typeSong: " + key + typeSong);
        // The URL lookup is asynchronous. On success the same URL is both played and sent to the
        // shortener; on failure only a toast is shown.
        storageRef.child("Songs/" + key + typeSong).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                Log.e(TAG, "getSong path: " + uri);

                String url = uri.toString();

                try {
                    playSong(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                webService(uri.toString());

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Toast.makeText(getApplicationContext(), "song not received ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void webService(final String uri) {

        // posts the long url and commits the shortened one into the editor
        if (rq == null) {
            // The request queue is created on first use and reused for later requests.
            rq = Volley.newRequestQueue(getApplicationContext());
        }
        StringRequest postReq = new StringRequest(Request.Method.POST, ROOT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {

                        JSONObject obj = new JSONObject(response);
                        // The "id" field of the response is the shortened URL that replaces what
                        // was typed. If the response is not JSON, the editor is left as it is.
                        songUrlShort = obj.get("id").toString();
                        clearInput();
                        ic.commitText(songUrlShort, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the editor text is left untouched and only a toast is
                // shown.
                Toast.makeText(getApplicationContext(), "link not received", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares the body as JSON so the server parses the payload built in getBody.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {

                // The body is a JSON object holding the long URL under the key longUrl.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("longUrl", uri);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return obj.toString().getBytes();
            }
        };

        rq.add(postReq);
    }

    /**
     * Deletes the whole editor text around the cursor. The length of the extracted text is used as
     * the upper bound for both reads, so everything before and after the cursor goes in one delete
     * call.
     */
    private void clearInput() {
        if (ic != null) {
            ExtractedText extractedText = ic.getExtractedText(new ExtractedTextRequest(), 0);
            // The editor may return no extracted text. In that case nothing is deleted and the
            // search buffer stays as it is.
            CharSequence currentText = extractedText != null ? extractedText.text : null;

            if (currentText != null) {
                CharSequence beforeCursorText = ic.getTextBeforeCursor(currentText.length(), 0);
                CharSequence afterCursorText = ic.getTextAfterCursor(currentText.length(), 0);
                ic.deleteSurroundingText(beforeCursorText.length(), afterCursorText.length());
                // The search buffer is emptied only when the editor text was actually cleared.
                add = "";
            }
        } else {
            Log.e(TAG, "clearInput: ");
        }
    }

    /**
     * Rebuilds the result list from scratch and tells the adapter once. Each space-separated word is
     * searched separately, so "love sad" lists songs matching either word.
     */
    private void searchSongs(String key) {

        sList.clear();
        if (key.contains(" ")) {
            // split drops trailing empty strings, so a trailing space adds no extra word; "love "
            // searches only "love".
            String[] arr = key.split(" ");

            for (int i = 0; i < arr.length; i++) {
                addMatchingSongs(arr[i]);
            }
        } else {
            addMatchingSongs(key);
        }
        // A single notify after all words are processed redraws the list once instead of once per
        // word.
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds to sList each song in songlist that has at least one comma-separated key containing the
     * word. Keys are lowercased before the check, but the word is not.
     */
    private void addMatchingSongs(String key) {

        // A blank word adds nothing and only hides the empty-result message.
        if (key.trim().length() == 0) {
            if (tv_empty.getVisibility() == View.VISIBLE) {
                tv_empty.setVisibility(View.GONE);
            }
        } else {
            // searchSongs has already split on spaces, so this normally yields just the one word.
            String[] keyArr = key.split(" ");

            for (int k = 0; k < keyArr.length; k++) {
                String searchKey = keyArr[k];
                for (int i = 0; i < songlist.size(); i++) {
                    SongItemList songItemList = songlist.get(i);
                    String str_check = songItemList.getSongKeys();

                    String[] arr = str_check.split(",");

                    for (int j = 0; j < arr.length; j++) {

                        // A song is added at most once, compared by name, and the break stops at
                        // its first matching key. For example, keys "love,lovely" with the word
                        // "lov" add the song once.
                        if (arr[j].toLowerCase().contains(searchKey)) {
                            boolean exist = false;
                            for (SongItemList si : sList) {
                                if (si.getSongName().equals(songItemList.getSongName())) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                sList.add(songItemList);
                            }
                            break;
                        }
                    }
                }
            }

            // searchSongs calls this once per word, so the message reflects sList after the last
            // non-blank word.
            if (sList.size() == 0) {
                tv_empty.setVisibility(View.VISIBLE);
            } else {
                tv_empty.setVisibility(View.GONE);
            }
        }


    }

    /**
     * reset returns the shared player to its idle state, so a new data source can be set even
     * while an earlier song is loaded or playing.
     */
    private void playSong(String url) throws IOException {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }

        // below line is use to set the audio
        // stream type for our media player.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // below line is use to set our
        // url to our media player.
        mediaPlayer.setDataSource(url);

        // below line is use to prepare
        // and start our media player.


        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // A freshly prepared player is normally not playing, so the else branch runs: it
                // shows the play icon and starts playback.
                if (mp != null && mp.isPlaying()) {
                    try {
                        clickEvent(img_play);
                        mp.pause();
                    } catch (Exception e) {

                    }
                } else {
                    clickEvent(img_pause);
                    mp.start();
                }

            }
        });

        // Preparation runs in the background and playback begins in onPrepared, so this method
        // returns before any audio plays.
        mediaPlayer.prepareAsync();
    }

    /**
     * Shows the opposite icon of the one passed. img_play makes the pause icon visible and hides
     * play, and img_pause does the reverse; any other view changes nothing.
     */
    private void clickEvent(View v) {
        // below method is use to check
        // the view on below line.
        if (v.getId() == R.id.img_play) {
            img_pause.setVisibility(View.VISIBLE);
            img_play.setVisibility(View.GONE);

        } else if (v.getId() == R.id.img_pause) {
            img_pause.setVisibility(View.GONE);
            img_play.setVisibility(View.VISIBLE);

        }
    }

}
