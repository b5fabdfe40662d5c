/*
 * Shows the vault items held by the VaultItemsHelper singleton, in a grid or list layout chosen at
 * construction. The adapter keeps no copy: counting, binding and selection each read
 * GetVaultItemsArray() again. Taps and the settings icon report the view id and position to the
 * AdapterClickInterface. A long press, unless moveHere is set, starts multi-select with that one
 * item selected. Later taps then toggle selection instead of reporting, and clearing the last one
 * reports (-1, -1) and ends the mode.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.StaticValues;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItem;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItemsHelper;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.AdapterClickInterface;

public class Clockvault_VaultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Picks both the inflated layout and which display name and background are used; it is set
     * only in the constructor.
     */
    private boolean gridSelected;
    public AdapterClickInterface adapterClickInterface;
    /**
     * When true, long presses are ignored and the settings icon is hidden on every row.
     */
    public boolean moveHere = false;

    /**
     * True from a long press until no item is selected; binding uses it for the selected
     * background and to hide settings icons.
     */
    public boolean multipleSelected = false;
    public Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ConstraintLayout constrainHolder;
        public ImageView imgPictureHolder;
        public ImageView imgPlay;
        public ImageView imgSettings;
        public TextView txtName;

        public MyViewHolder(View view) {
            super(view);
            this.imgPictureHolder = view.findViewById(R.id.imgIcon);
            this.imgPlay = view.findViewById(R.id.imgPlay);
            this.imgSettings = view.findViewById(R.id.imgSeparatorSettings);
            // The holder handles clicks for both the settings icon and the row container, and long
            // presses for the container.
            this.imgSettings.setOnClickListener(this);


            Typeface typeface = Typeface.createFromAsset(Clockvault_VaultAdapter.this.mContext.getAssets(), Clockvault_VaultAdapter.this.mContext.getString(R.string.interface_font));
            this.txtName = view.findViewById(R.id.txtName);
            this.txtName.setTypeface(typeface);

            this.constrainHolder = view.findViewById(R.id.constrainHolder);
            this.constrainHolder.setOnClickListener(this);
            this.constrainHolder.setOnLongClickListener(this);

        }

        public void onClick(View view) {

            // Settings clicks are reported directly, whatever the selection state.
            if(view.getId() == R.id.imgSeparatorSettings){
                Clockvault_VaultAdapter.this.adapterClickInterface.onAdapterClick(view.getId(), getAdapterPosition());
            } else {
                if (Clockvault_VaultAdapter.this.multipleSelected) {
                    // Flips the selected flag of the tapped item in the shared list and rebinds
                    // only that row.
                    VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(getAdapterPosition()).setSelected(!VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(getAdapterPosition()).isSelected());
                    Clockvault_VaultAdapter.this.notifyItemChanged(getAdapterPosition());

                    // Recomputed by scanning every item: with two selected, deselecting one leaves
                    // it true; deselecting the last makes it false.
                    Clockvault_VaultAdapter.this.multipleSelected = false;
                    for (VaultItem selected : VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray()) {
                        if (selected.isSelected()) {
                            Clockvault_VaultAdapter.this.multipleSelected = true;
                            break;
                        }
                    }

                    if (!Clockvault_VaultAdapter.this.multipleSelected) {
                        // (-1, -1) tells the listener that multi-select ended; the full redraw
                        // restores normal backgrounds and settings icons on all rows.
                        Clockvault_VaultAdapter.this.adapterClickInterface.onAdapterClick(-1, -1);
                        Clockvault_VaultAdapter.this.notifyDataSetChanged();
                    }

                } else {
                    Clockvault_VaultAdapter.this.adapterClickInterface.onAdapterClick(view.getId(), getAdapterPosition());
                }

            }


        }

        public boolean onLongClick(View view) {



            if(!moveHere) {
                // Clears earlier selections before telling the listener, then marks only the
                // pressed item; the full redraw hides every settings icon.
                VaultItemsHelper.getVaultItemsHelper().DeselectAll();
                adapterClickInterface.onAdapterLongClick(view.getId(), getAdapterPosition());
                multipleSelected = true;
                VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(getAdapterPosition()).setSelected(true);

                notifyDataSetChanged();
            }

            // Returning true consumes the long press, so the container's click handler does not
            // also run for it.
            return true;
        }


    }

    public Clockvault_VaultAdapter(Context context, AdapterClickInterface adapterClickInterface, boolean gridSelected, boolean moveHere) {
        this.mContext = context;
        this.adapterClickInterface = adapterClickInterface;
        this.gridSelected = gridSelected;
        this.moveHere = moveHere;
    }

    /**
     * Ends multi-select both here and in the shared list, then redraws every row.
     */
    public void DeselectAll(){
        this.multipleSelected = false;
        VaultItemsHelper.getVaultItemsHelper().DeselectAll();
        notifyDataSetChanged();
    }

    /**
     * Removes from the shared list only; callers must notify the adapter so positions stay in
     * sync.
     */
    public void RemoveItem(int adapterPosition){
        VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().remove(adapterPosition);
    }

    public int getItemCount() {
        return VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().size();
    }

    public boolean isMultipleSelected() {
        return this.multipleSelected;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        // Holders are recycled, so the play overlay is hidden first and shown again only for
        // videos.
        myViewHolder.imgPlay.setVisibility(View.GONE);
        // Item types: 0 image, 1 video, 2 audio, 3 other file, 4 folder
        switch (VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getType()) {
            case StaticValues.TYPE_PICTURE:
                // Pictures and videos load a thumbnail from the file path; folders, audio and
                // other files use fixed drawables.
                Glide.with(this.mContext).load(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getFilePath()).into(myViewHolder.imgPictureHolder);
                break;
            case StaticValues.TYPE_VIDEO:
                Glide.with(this.mContext).load(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getFilePath()).into(myViewHolder.imgPictureHolder);
                myViewHolder.imgPlay.setVisibility(View.VISIBLE);
                break;
            case StaticValues.TYPE_FOLDER:
                Glide.with(this.mContext).load(R.drawable.gallery_folder).into(myViewHolder.imgPictureHolder);
                break;
            case StaticValues.TYPE_AUDIO:
                Glide.with(this.mContext).load(R.drawable.gallery_audio_file).into(myViewHolder.imgPictureHolder);
                break;
            case StaticValues.TYPE_FILE:
                Glide.with(this.mContext).load(R.drawable.gallery_file).into(myViewHolder.imgPictureHolder);
                break;
        }

        if(gridSelected){
            myViewHolder.txtName.setText(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getDisplayNameGrid());
        } else {
            myViewHolder.txtName.setText(VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).getDisplayName());
        }

        // The selected background is used only when multi-select is active and this item is
        // selected; otherwise the plain grid or list background applies.
        if (!this.multipleSelected || !VaultItemsHelper.getVaultItemsHelper().GetVaultItemsArray().get(position).isSelected()) {
            if(!gridSelected) {
                myViewHolder.constrainHolder.setBackgroundResource(R.drawable.btn_separator_list);
            } else {
                myViewHolder.constrainHolder.setBackgroundResource(R.drawable.btn_separator_grid);
            }
        } else if(!gridSelected) {
            myViewHolder.constrainHolder.setBackgroundResource(R.drawable.btn_separator_list_select);
        } else {
            myViewHolder.constrainHolder.setBackgroundResource(R.drawable.btn_separator_grid_selected);
        }

        if(this.multipleSelected || this.moveHere){
            myViewHolder.imgSettings.setVisibility(View.GONE);
        } else {
            myViewHolder.imgSettings.setVisibility(View.VISIBLE);
        }

    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View inflatedView;

        // Only one view type exists; the grid or list layout comes from the flag fixed at
        // construction.
        if(gridSelected) {
            inflatedView = layoutInflater.inflate(R.layout.clockvault_item_vault_grid, viewGroup, false);
        } else {
            inflatedView = layoutInflater.inflate(R.layout.clockvault_item_vault_list, viewGroup, false);
        }
        return new MyViewHolder(inflatedView);
    }
}
