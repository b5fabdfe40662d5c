/*
 * Describes one listed vault entry: its shown name, its real file name and path, a type code from
 * StaticValues, and a selection flag. Two shortened copies of the shown name, one for grid cells
 * and one for previews, are derived whenever the name is set.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

public class VaultItem {
    private String displayName;
    private String displayNameGrid;
    private String filePath;
    private String previewDisplayName;
    private String realName;
    /**
     * Starts false and changes only through setSelected; VaultItemsHelper.DeselectAll clears it
     * for every listed item.
     */
    private boolean selected = false;
    private int type;

    public VaultItem(String displayName, String realName, String filePath, int type) {
        this.displayName = displayName;
        this.realName = realName;
        this.filePath = filePath;
        this.type = type;
        // Names over 10 characters keep their first 8 plus "...", so "holiday_photo" (13) becomes
        // "holiday_...". Names of 9 or 10 characters stay whole.
        if (displayName.length() > 10) {
            this.displayNameGrid = displayName.substring(0, 8) + "...";
        } else {
            this.displayNameGrid = displayName;
        }
        // Names over 17 characters are cut to 17 plus "...", so the preview form is at most 20
        // characters long.
        if (displayName.length() > 17) {
            this.previewDisplayName = displayName.substring(0, 17) + "...";
        } else {
            this.previewDisplayName = displayName;
        }
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getDisplayNameGrid() {
        return this.displayNameGrid;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getPreviewDisplayName() {
        return this.previewDisplayName;
    }

    public String getRealName() {
        return this.realName;
    }

    public int getType() {
        return this.type;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Recomputes both shortened forms with the same rules as the constructor. A null name throws
     * NullPointerException here, as it does in the constructor.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        if (displayName.length() > 10) {
            this.displayNameGrid = displayName.substring(0, 8) + "...";
        } else {
            this.displayNameGrid = displayName;
        }
        if (displayName.length() > 17) {
            this.previewDisplayName = displayName.substring(0, 17) + "...";
        } else {
            this.previewDisplayName = displayName;
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }
}
