/*
 * A plain mutable holder for one song, filled through setters, with every field starting as null.
 * SongActivity sets only the id and the name, so songKeys and type stay null for its items.
 */
package com.om.playme.model;

/**
 * One song from the database's "Songs": its key, name, comma-separated search keys and type.
 */
public class SongItemList {

    private String songId;
    private String songName;
    private String songKeys;
    private String type;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongKeys() {
        return songKeys;
    }

    public void setSongKeys(String songKeys) {
        this.songKeys = songKeys;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
