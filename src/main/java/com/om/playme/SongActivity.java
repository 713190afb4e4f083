/*
 * Lists by name the children of the database's "Songs" node and keeps the list current through a
 * live value listener. The adapter wraps the same songlist object that the listener refills. Each
 * change therefore clears the list, rebuilds it from the snapshot and then tells the adapter to
 * redraw.
 */
package com.om.playme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.om.playme.adapter.SongAdapter;
import com.om.playme.model.SongItemList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Signed-in screen: lists by name the songs under "Songs" that the keyboard searches.
 */
public class SongActivity extends AppCompatActivity {

    private final List<SongItemList> songlist = new ArrayList<>();
    private SongAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song);

        RecyclerView listview = findViewById(R.id.list_songs);
        listview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SongAdapter(songlist);
        listview.setAdapter(adapter);

        FirebaseDatabase.getInstance().getReference("Songs").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each callback a full replacement. Removed songs disappear,
                // and no song is listed twice.
                songlist.clear();
                for (DataSnapshot songSnapshot : dataSnapshot.getChildren()) {
                    SongItemList songItemList = new SongItemList();
                    songItemList.setSongId(songSnapshot.getKey());
                    // Each child's value must be a map with a "name" entry. The child's key
                    // becomes the song id.
                    songItemList.setSongName(((Map) songSnapshot.getValue()).get("name").toString());
                    songlist.add(songItemList);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
