package com.briritor.chickensrevenge.utils;

import java.io.Serializable;

/**
 * Saved progress of a game: lives, vitality (ammo), score and mood level.
 */
public class LevelState implements Serializable {
    /**
     * Kept fixed: changing it makes earlier saved states unreadable, and loadObject then gives
     * null.
     */
    private static final long serialVersionUID = 1L;

    public int lives;
    public int ammo;
    public int score;
    public int level;

    /** A state without lives, a new one or that of a finished game, holds nothing to resume **/
    public boolean isEmpty() {
        return lives <= 0;
    }
}
