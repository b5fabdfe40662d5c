/*
 * Lists intruder selfies, opening one on a single tap and entering multi-select on a long press.
 * Selection is stored on each VaultItem through setSelected, and a highlighted background needs
 * both that flag and multipleSelected. A long press notifies the listener, turns the mode on and
 * selects the pressed row. In the mode, taps toggle rows, and when the last one is cleared the
 * mode ends and the listener gets onAdapterClick(-1, -1).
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
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItem;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.AdapterClickInterface;

import java.util.ArrayList;

public class Clockvault_IntruderSelfieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    public AdapterClickInterface adapterClickInterface;
    public ArrayList<VaultItem> vaultItemsIntruderSelfie;
    public Context mContext;
    private boolean gridSelected;
    /**
     * True while multi-select is active; it turns on with a long press and off when no item is
     * selected or DeselectAll runs.
     */
    public boolean multipleSelected = false;

    public Clockvault_IntruderSelfieAdapter(Context context, ArrayList<VaultItem> vaultItems, AdapterClickInterface listener) {
        mContext = context;
        adapterClickInterface = listener;
        vaultItemsIntruderSelfie = vaultItems;
    }

    /**
     * Clears the mode flag as well as every item flag, so rebinding shows no highlights.
     */
    public void DeselectAll(){
        multipleSelected = false;
        for (VaultItem vaultItemIntruder : vaultItemsIntruderSelfie) {
            vaultItemIntruder.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the item from the list that is shared with the caller and redraws every row.
     */
    public void RemoveItem(int pos){
        vaultItemsIntruderSelfie.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return vaultItemsIntruderSelfie.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes through it affect what is shown.
     */
    public ArrayList<VaultItem> getVaultItemsIntruderSelfie() {
        return vaultItemsIntruderSelfie;
    }

    public boolean isMultipleSelected() {
        return multipleSelected;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        // Glide loads the stored file path directly as the image source.
        Glide.with(mContext).load(vaultItemsIntruderSelfie.get(position).getFilePath()).into(myHolder.imgPictureHolder);
        myHolder.txtName.setText(vaultItemsIntruderSelfie.get(position).getDisplayName());
        if (multipleSelected && vaultItemsIntruderSelfie.get(position).isSelected())
            myHolder.constrainHolder.setBackgroundResource(R.drawable.btn_separator_intruder_sel);
        else
        myHolder.constrainHolder.setBackgroundResource(R.drawable.btn_separator_intruder);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.clockvault_item_intruder_selfie, viewGroup, false));
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView txtName;
        public ImageView imgPictureHolder;
        public ConstraintLayout constrainHolder;

        public MyViewHolder(View view) {
            super(view);

            imgPictureHolder = view.findViewById(R.id.imgIcon);

            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));

            txtName = view.findViewById(R.id.txtName);
            txtName.setTypeface(typeface);

            constrainHolder = view.findViewById(R.id.constrainHolder);
            constrainHolder.setOnClickListener(this);
            constrainHolder.setOnLongClickListener(this);

        }

        public void onClick(View v) {

            // Outside selection mode a tap opens the item through the listener.
            if(!multipleSelected) adapterClickInterface.onAdapterClick(v.getId(), getAdapterPosition());
            else {
                // Toggles this item, then scans the list for any item still selected and stops at
                // the first one.
                vaultItemsIntruderSelfie.get(getAdapterPosition()).setSelected(!vaultItemsIntruderSelfie.get(getAdapterPosition()).isSelected());
                boolean selected = false;
                for (VaultItem vaultItemIntruder : vaultItemsIntruderSelfie) {
                    if (vaultItemIntruder.isSelected()) {
                        selected = true;
                        break;
                    }
                }
                multipleSelected = selected;
                // selection mode ended
                if(!multipleSelected) adapterClickInterface.onAdapterClick(-1, -1);
                notifyItemChanged(getAdapterPosition());
            }

        }

        public boolean onLongClick(View view) {
            // The listener is called before the mode is switched on, so isMultipleSelected still
            // reports the old value during that callback.
            adapterClickInterface.onAdapterLongClick(view.getId(), getAdapterPosition());
            multipleSelected = true;
            vaultItemsIntruderSelfie.get(getAdapterPosition()).setSelected(true);
            notifyItemChanged(getAdapterPosition());
            // Returning true consumes the long press, so the tap handler does not also fire for
            // the same touch.
            return true;
        }
    }
}
