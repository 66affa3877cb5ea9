/*
 * Pairs a SoundPool sound id with the stream id of its latest play.
 */
package com.briritor.chickensrevenge.game;

class SoundEntry {

    final SoundManager owner;
    public final int soundId;
    public int streamId;

    public SoundEntry(SoundManager owner, int soundId) {
        this.owner = owner;
        this.soundId = soundId;
    }
}
