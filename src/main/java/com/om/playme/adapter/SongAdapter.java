/*
 * Binds a song list to RecyclerView rows, each row a single TextView inflated from item_song. The
 * adapter keeps the caller's list object itself, so its owner changes that list and then calls
 * notifyDataSetChanged. Each ViewHolder catches taps on its row and passes them on with the item
 * at the row's current adapter position.
 */
package com.om.playme.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.om.playme.R;
import com.om.playme.model.SongItemList;

import java.util.List;

/**
 * Shows each song's name; a tap hands the song to the click listener.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {

    private final List<SongItemList> songs;
    private ClickListener clickListener;

    public SongAdapter(List<SongItemList> songs) {
        this.songs = songs;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires item_song's root view to be a TextView. attachToRoot false leaves
        // adding the row to RecyclerView.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_name.setText(songs.get(position).getSongName());
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public interface ClickListener {
        void ItemClicked(View v, SongItemList item, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tv_name;

        ViewHolder(TextView itemView) {
            super(itemView);
            tv_name = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION when the row has been removed or adapter
            // updates are pending. Such taps are dropped, as are all taps when no listener is set.
            int position = getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.ItemClicked(v, songs.get(position), position);
            }
        }
    }
}
