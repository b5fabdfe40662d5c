/*
 * Shows one row per GalleryItem folder with a thumbnail or type icon, an item count with a label,
 * and the folder display name. The gallery type given at construction, together with whether the
 * item has a file-name list, decides which icon and label are used. Row taps are passed to
 * AdapterClickInterface with the view id and the adapter position.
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
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.GalleryItem;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.StaticValues;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.interfaces.AdapterClickInterface;

import java.io.File;
import java.util.ArrayList;

public class Clockvault_GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public AdapterClickInterface adapterClickInterface;
    private ArrayList<GalleryItem> mGalleryItems;
    public Context mContext;
    private int galleryType;
    /**
     * The list is kept by reference, so callers that change it must notify the adapter themselves.
     */
    public Clockvault_GalleryAdapter(ArrayList<GalleryItem> picturePaths, Context context, AdapterClickInterface listener, int type) {
        mGalleryItems = picturePaths;
        mContext = context;
        adapterClickInterface = listener;
        galleryType = type;
    }

    @Override
    public int getItemCount() {
        return mGalleryItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
            ArrayList<String> files = mGalleryItems.get(position).getGalleryFileNames();
            String countText = "";
            // gallery types: 0 photos, 1 videos, 2 sounds, 3 files
            if (files == null) {
                if (galleryType == StaticValues.TYPE_PICTURE) {
                    countText = mGalleryItems.get(position).getGalleryFolderPaths().size() + " " + mContext.getString(R.string.photos_1);
                    Glide.with(mContext).load(new File(mGalleryItems.get(position).getGalleryFolderPaths().get(0))).into(myViewHolder.imgPictureHolder);
                } else if (galleryType == StaticValues.TYPE_VIDEO) {
                    countText = mGalleryItems.get(position).getGalleryFolderPaths().size() + " " + mContext.getString(R.string.videos_1);
                    Glide.with(mContext).load(new File(mGalleryItems.get(position).getGalleryFolderPaths().get(0))).into(myViewHolder.imgPictureHolder);
                }
                myViewHolder.txtPictureCount.setText(countText);
            } else {
                // any other type leaves countText empty and keeps whatever image the recycled row
                // last had.
                if (galleryType == StaticValues.TYPE_AUDIO) {
                    Glide.with(mContext).load(R.drawable.gallery_audio_file).into(myViewHolder.imgPictureHolder);
                    // Audio and file folders show a fixed drawable instead of a file thumbnail,
                    // and their count still comes from the folder path list.
                    countText = mGalleryItems.get(position).getGalleryFolderPaths().size() + " " + mContext.getString(R.string.sounds_1);
                } else if (galleryType == StaticValues.TYPE_FILE) {
                    countText = mGalleryItems.get(position).getGalleryFolderPaths().size() + " " + mContext.getString(R.string.files_1);
                    Glide.with(mContext).load(R.drawable.gallery_file).into(myViewHolder.imgPictureHolder);
                }
                myViewHolder.txtPictureCount.setText(countText);
            }
        // The display name is set for every type, including types that get no count text.
        myViewHolder.txtPictureName.setText(mGalleryItems.get(position).getGalleryFolderDisplay());
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.clockvault_item_gallery, viewGroup, false));
    }


    /**
     * Loads the interface font from assets once per holder and applies it to both text views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtPictureName, txtPictureCount;
        public ImageView imgPictureHolder;
        public ConstraintLayout constraintHolder;

        public MyViewHolder(View view) {
            super(view);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));
            imgPictureHolder = view.findViewById(R.id.imgIcon);
            txtPictureName = view.findViewById(R.id.txtPictureName);
            txtPictureName.setTypeface(typeface);
            txtPictureCount = view.findViewById(R.id.txtPictureCount);
            txtPictureCount.setTypeface(typeface);
            constraintHolder = view.findViewById(R.id.constraintHolder);
            // Only the row container listens for taps, so the id passed on is the constraintHolder
            // id.
            constraintHolder.setOnClickListener(this);
        }

        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION while the row is being rebound, and it
            // is passed on unchanged.
            adapterClickInterface.onAdapterClick(v.getId(), getAdapterPosition());
        }
    }
}
