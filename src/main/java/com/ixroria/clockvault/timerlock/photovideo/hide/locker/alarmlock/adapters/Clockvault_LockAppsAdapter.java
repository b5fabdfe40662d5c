/*
 * Shows installed apps in a RecyclerView in one of two modes fixed at construction. In lock mode
 * (openLockApps true) each row has a lock icon that flips a per-app boolean in shared preferences,
 * keyed by the app's package name. In select mode each row has a checkbox, and the one checked
 * app's package is stored under SHARED_PREF_SELECTED_APP_TO_OPEN for the facedown action. Rows are
 * always read from mAppInfosFiltered, which starts as the same list as mAppInfos and is replaced
 * by AppNameFilter. Lock toggling first checks usage access; if it is missing, DialogUsageAccess
 * is shown with this adapter as callback, and its OK button opens the usage access settings.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.adapters;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.dialogs.DialogUsageAccess;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.AppInfo;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.OnDialogClickInterface;

import java.util.ArrayList;
import java.util.Iterator;

public class Clockvault_LockAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, OnDialogClickInterface {
    /**
     * Full unfiltered list; the filter always searches this one, not the current filtered view.
     */
    public ArrayList<AppInfo> mAppInfos;
    /**
     * Bound rows, the item count and click lookups all index this list, so a holder's adapter
     * position refers to the filtered view.
     */
    public ArrayList<AppInfo> mAppInfosFiltered = new ArrayList<>();
    public Context mContext;
    /**
     * Read when each holder is created to hide one of its two controls, so holders already created
     * keep their layout if this changes later.
     */
    public boolean openLockApps = false;

    class AppNameFilter extends Filter {
        AppNameFilter() {
        }

        /**
         * Matches app names as a case-insensitive substring. An empty query restores the full
         * list, which is the same instance as mAppInfos. An app whose name check throws is left
         * out instead of failing the whole filter. This runs on a worker thread, so the list the
         * rows are drawn from is swapped only in publishResults.
         */
        public FilterResults performFiltering(CharSequence charSequence) {
            String query = charSequence.toString();
            ArrayList<AppInfo> filtered;
            if (query.isEmpty()) {
                filtered = Clockvault_LockAppsAdapter.this.mAppInfos;
            } else {
                ArrayList<AppInfo> matches = new ArrayList<>();
                Iterator<AppInfo> it = Clockvault_LockAppsAdapter.this.mAppInfos.iterator();
                while (it.hasNext()) {
                    AppInfo appInfo = it.next();
                    try {
                        // Both sides are lowercased, so a query of "EDIT" matches an app named
                        // "Photo Editor".
                        if (appInfo.getAppName().toLowerCase().contains(query.toLowerCase())) {
                            matches.add(appInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                filtered = matches;
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filtered;
            return filterResults;
        }

        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            try {
                // Runs on the UI thread; it swaps the list reference and redraws every row, since
                // any row may have changed.
                Clockvault_LockAppsAdapter.this.mAppInfosFiltered = (ArrayList) filterResults.values;
                Clockvault_LockAppsAdapter.this.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgIcon;
        public ImageView imgLock;
        public CheckBox cbxSelectAppToOpen;
        public TextView txtAppName;
        public TextView txtPackageName;
        public Toast mToast;

        public MyViewHolder(View view) {
            super(view);
            this.imgIcon = view.findViewById(R.id.imgIcon);
            this.imgLock = view.findViewById(R.id.imgLock);
            this.imgLock.setOnClickListener(this);
            // The font asset path comes from a string resource and is loaded once per holder.
            Typeface typeface = Typeface.createFromAsset(Clockvault_LockAppsAdapter.this.mContext.getAssets(), Clockvault_LockAppsAdapter.this.mContext.getString(R.string.interface_font));
            this.txtAppName = view.findViewById(R.id.txtAppName);
            this.txtAppName.setTypeface(typeface);
            this.txtPackageName = view.findViewById(R.id.txtPackageName);
            this.txtPackageName.setTypeface(typeface);

            this.cbxSelectAppToOpen = view.findViewById(R.id.cbxSelectAppToOpen);
            this.cbxSelectAppToOpen.setOnClickListener(this);

            if (Clockvault_LockAppsAdapter.this.openLockApps) {
                this.cbxSelectAppToOpen.setVisibility(View.GONE);
            } else {
                this.imgLock.setVisibility(View.GONE);
            }


        }

        public void onClick(View view) {

            // The holder listens to both the checkbox and the lock icon, so the view id picks the
            // action.
            int id = view.getId();
            if (id == R.id.cbxSelectAppToOpen) {
                if (this.cbxSelectAppToOpen.isChecked()) {
                    // A single key holds the selection, so checking a second app overwrites the
                    // first; the full redraw below then unchecks the earlier row during binding.
                    mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", mAppInfosFiltered.get(getAdapterPosition()).getPackageName()).apply();

                    // Cancels the previous toast so repeated checks show only the latest message.
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    mToast = Toast.makeText(mContext, "On facedown action " + mAppInfosFiltered.get(getAdapterPosition()).getAppName() + " will open.", Toast.LENGTH_SHORT);
                    mToast.show();

                } else {
                    // Unchecking the selected row clears the stored selection.
                    mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", "").apply();
                }
                notifyDataSetChanged();

            } else if (id == R.id.imgLock) {
                // Lock state is only changed once usage access is granted; otherwise the dialog
                // asks for it and nothing is written.
                if (!isPermissionAllowed()) {
                    DialogUsageAccess dialogUsageAccess = new DialogUsageAccess(mContext, Clockvault_LockAppsAdapter.this);
                    dialogUsageAccess.show();
                    return;
                }

                // Reads the current flag (false if never set) and writes its inverse, e.g. an
                // unlocked app becomes true and the next tap makes it false again.
                mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(mAppInfosFiltered.get(getAdapterPosition()).getPackageName(), !mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getBoolean(mAppInfosFiltered.get(getAdapterPosition()).getPackageName(), false)).apply();
                // Rebinds this row so the lock or unlock image matches the new flag.
                notifyItemChanged(getAdapterPosition());
                // apply() updates the in-memory preferences at once, so this read sees the value
                // just written; the toast appears only when the app became locked.
                if (mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getBoolean(mAppInfosFiltered.get(getAdapterPosition()).getPackageName(), false)) {
                    Toast.makeText(mContext, mAppInfosFiltered.get(getAdapterPosition()).getAppName() + " is protected!", Toast.LENGTH_SHORT).show();
                }

            }

        }

    }

    /**
     * Both list fields start out pointing at the same list instance passed in.
     */
    public Clockvault_LockAppsAdapter(ArrayList<AppInfo> appInfos, Context context, boolean checkOpenLockApps) {
        this.mAppInfos = appInfos;
        this.mContext = context;
        this.mAppInfosFiltered = appInfos;
        this.openLockApps = checkOpenLockApps;


        // True means no listed app has the stored package name; the loop sets it false on the
        // first match.
        boolean isSelectedAppFound = true;
        for (AppInfo appInfo : this.mAppInfos) {
            if(appInfo.getPackageName().equals(mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_SELECTED_APP_TO_OPEN", ""))) {
                isSelectedAppFound = false;
                break;
            }
        }
        // The stored app is no longer in the list, so reset the facedown action
        if(isSelectedAppFound){
            // Clears the stored selection and sets SHARED_FACEDOWN_ACTION_CLOSE_APP to true.
            mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit().putString("SHARED_PREF_SELECTED_APP_TO_OPEN", "").apply();
            mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("SHARED_FACEDOWN_ACTION_CLOSE_APP", true).apply();
        }
    }

    /**
     * Returns a new filter on each call; filters share no state apart from the adapter's lists.
     */
    public Filter getFilter() {
        return new AppNameFilter();
    }

    /**
     * Counts the filtered list, so the row count shrinks and grows with the query.
     */
    public int getItemCount() {
        return this.mAppInfosFiltered.size();
    }

    /**
     * Below API 21 this always returns true. Otherwise it checks the usage stats app op for this
     * app's own uid and package.
     */
    public boolean isPermissionAllowed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        boolean allowed = false;
        int mode = AppOpsManager.MODE_ALLOWED;
        AppOpsManager appOpsManager = (AppOpsManager) this.mContext.getSystemService(Context.APP_OPS_SERVICE);
        // If the service is unavailable, the mode stays MODE_ALLOWED.
        if (appOpsManager != null) {
            mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), this.mContext.getPackageName());
        }
        // MODE_DEFAULT on API 23+ falls back to the PACKAGE_USAGE_STATS permission check.
        // MODE_ALLOWED is allowed. Any other mode, or MODE_DEFAULT below API 23, gives false.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (this.mContext.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED) {
                    allowed = true;
                }
            }
        } else if (mode == AppOpsManager.MODE_ALLOWED) {
            allowed = true;
        }
        return allowed;
    }

    /**
     * Icon and texts come from the display getters. In lock mode the image reflects the
     * per-package flag; in select mode the box is checked only on the row whose package equals the
     * stored selection.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        myViewHolder.imgIcon.setImageDrawable(mAppInfosFiltered.get(position).getIcon());
        myViewHolder.txtAppName.setText(mAppInfosFiltered.get(position).getDisplayAppName());
        myViewHolder.txtPackageName.setText(mAppInfosFiltered.get(position).getDisplayPackageName());

        if(this.openLockApps) {
            if (mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getBoolean(mAppInfosFiltered.get(position).getPackageName(), false)) {
                myViewHolder.imgLock.setImageResource(R.drawable.img_lock_apps);
            } else {
                myViewHolder.imgLock.setImageResource(R.drawable.img_unlock_apps);
            }
        } else {
            if(mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getString("SHARED_PREF_SELECTED_APP_TO_OPEN", "").equals(mAppInfosFiltered.get(position).getPackageName())) {
                myViewHolder.cbxSelectAppToOpen.setChecked(true);
            } else {
                myViewHolder.cbxSelectAppToOpen.setChecked(false);
            }

        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates with the parent for layout parameters but without attaching, as RecyclerView
        // attaches the view itself.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.clockvault_item_lock_apps, viewGroup, false));
    }

    /**
     * Only the dialog's OK button is handled; on API 21+ it opens the usage access settings screen
     * and shows a long toast naming this app. Other ids do nothing.
     */
    public void onDialogItemClick(int viewId, String text) {

        if (viewId == R.id.btnOk) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                mContext.startActivity(intent);
                Toast.makeText(mContext, mContext.getString(R.string.usage_access_permission, mContext.getString(R.string.app_name)), Toast.LENGTH_LONG).show();

            }
        }

    }
}
