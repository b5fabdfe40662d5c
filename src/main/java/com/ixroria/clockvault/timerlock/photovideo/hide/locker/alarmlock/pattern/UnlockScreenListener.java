/*
 * Callbacks the pattern view fires on a match, a mismatch or a saved pattern.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.pattern;

public interface UnlockScreenListener
{
    public void screenUnlocked();
    public void wrongPassword();
    public void passwordSaved(String PASSWORD);
}
