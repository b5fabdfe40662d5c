/*
 * Builds and holds the list of vault entries for one directory under the app cache directory,
 * shared through a lazily created single instance. InitVaultItems scans the folder and classifies
 * each file by the mime type of its extension. It then sorts folders and files separately by real
 * name and joins the two groups in the requested order. GetVaultItemsArray and DeselectAll then
 * act on that stored list. GetFolders returns the folders list, which a scan of the root replaces
 * with an empty one.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class VaultItemsHelper {
    private static VaultItemsHelper mVaultItemsHelper;
    private ArrayList<String> folders = new ArrayList<>();
    private ArrayList<VaultItem> vaultItems = new ArrayList<>();

    /**
     * Content URIs go to the content resolver. Otherwise the text after the last dot of the last
     * path segment is lower-cased and mapped, so "IMG.JPG" gives "jpg" and an image type. A name
     * with no dot or an unknown extension yields null. A null scheme or segment is caught and
     * yields "".
     */
    private String getMimeType(Context context, Uri uri) {
        try {
            if (uri.getScheme().equals("content")) {
                return context.getContentResolver().getType(uri);
            }
            String name = uri.getLastPathSegment();
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.contains(".") ? name.substring(name.lastIndexOf(".") + 1).toLowerCase() : "");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static VaultItemsHelper getVaultItemsHelper() {
        if (mVaultItemsHelper == null) {
            mVaultItemsHelper = new VaultItemsHelper();
        }
        return mVaultItemsHelper;
    }

    public void DeselectAll() {
        for (VaultItem vaultItem : this.vaultItems) {
            vaultItem.setSelected(false);
        }
    }

    public ArrayList<String> GetFolders() {
        return this.folders;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in later reads until the next
     * InitVaultItems replaces it.
     */
    public ArrayList<VaultItem> GetVaultItemsArray() {
        return this.vaultItems;
    }

    /**
     * An empty folder scans the cache directory itself and resets folders; any other value is a
     * path relative to that directory. The old list is replaced first, so if listFiles returns
     * null the result is an empty list.
     */
    public void InitVaultItems(Context context, String folder, HashMap<String, VaultItem> selectedItems, boolean foldersFirst) {
        this.vaultItems = new ArrayList<>();
        ArrayList<VaultItem> dirVaultItems = new ArrayList<>();
        ArrayList<VaultItem> fileVaultItems = new ArrayList<>();
        String file_path;
        if (folder.length() == 0) {
            file_path = context.getCacheDir().getAbsolutePath();
            this.folders = new ArrayList<>();
        } else {
            file_path = context.getCacheDir().getAbsolutePath() + File.separator + folder;
        }
        File[] files = new File(file_path).listFiles();
        if (files != null) {
            for (File file : files) {
                String displayName = file.getName();
                // Entries whose absolute path is a key in selectedItems are skipped; null skips
                // none.
                if (selectedItems == null || !selectedItems.containsKey(file.getAbsolutePath())) {
                    if (!file.getAbsolutePath().contains(StaticValues.INTRUDER_PREFIX + "intruder_")) {
                        // Uri.fromFile gives a file scheme, so the extension lookup, not the
                        // content resolver, decides the type.
                        String mimeType = getMimeType(context, Uri.fromFile(file));
                        if (mimeType == null) {
                            // Entries without a mime type are folders only when marked with NAME_PREFIX
                            if (file.getName().contains(StaticValues.NAME_PREFIX)) {
                                // The cut assumes the marker starts the name, since only its
                                // length is removed from the front.
                                displayName = file.getName().substring(StaticValues.NAME_PREFIX.length(), file.getName().length());
                                dirVaultItems.add(new VaultItem(displayName, file.getName(), file.getAbsolutePath(), StaticValues.TYPE_FOLDER));
                            }
                        } else if (mimeType.contains("image/")) {
                            fileVaultItems.add(new VaultItem(displayName, file.getName(), file.getAbsolutePath(), StaticValues.TYPE_PICTURE));
                        } else if (mimeType.contains("video/")) {
                            fileVaultItems.add(new VaultItem(displayName, file.getName(), file.getAbsolutePath(), StaticValues.TYPE_VIDEO));
                        } else if (mimeType.contains("audio/")) {
                            fileVaultItems.add(new VaultItem(displayName, file.getName(), file.getAbsolutePath(), StaticValues.TYPE_AUDIO));
                        } else {
                            // An entry whose mime lookup threw yields "" rather than null and so
                            // lands here as TYPE_FILE.
                            fileVaultItems.add(new VaultItem(displayName, file.getName(), file.getAbsolutePath(), StaticValues.TYPE_FILE));
                        }
                    }
                }
            }
            // Both groups sort by real file name ignoring case, so marked folders are ordered by
            // their full marked names, not their shown names.
            Collections.sort(dirVaultItems, new Comparator<VaultItem>() {
                public int compare(VaultItem o1, VaultItem o2) {
                    return o1.getRealName().compareToIgnoreCase(o2.getRealName());
                }
            });
            Collections.sort(fileVaultItems, new Comparator<VaultItem>() {
                public int compare(VaultItem o1, VaultItem o2) {
                    return o1.getRealName().compareToIgnoreCase(o2.getRealName());
                }
            });
            // When foldersFirst is true, folders come before files; when false, files come first.
            if (foldersFirst) {
                this.vaultItems.addAll(dirVaultItems);
                this.vaultItems.addAll(fileVaultItems);
                return;
            }
            this.vaultItems.addAll(fileVaultItems);
            this.vaultItems.addAll(dirVaultItems);
        }
    }
}
