/*
 * Holds one straight segment's start and end coordinates, set once in the constructor and only
 * read back through getters; it has no behaviour of its own.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.pattern;

/**
 * One drawn segment of the pattern, from one cell centre to the next.
 */
public class MyPath {
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public MyPath(float _startX, float _startY, float _endX, float _endY) {
        this.startX = _startX;
        this.startY = _startY;
        this.endX = _endX;
        this.endY = _endY;
    }

    public float getStartX() {
        return this.startX;
    }

    public float getStartY() {
        return this.startY;
    }

    public float getEndX() {
        return this.endX;
    }

    public float getEndY() {
        return this.endY;
    }
}
