/*
 * Shows the files of one gallery folder as a grid with multi-select. Selection lives in a boolean
 * array parallel to the path list; row taps toggle an entry, and SelectAll, DeselectAll,
 * GetSelectedFiles and HasSelectedImages read or reset it. When there is no name list, each cell
 * loads the file itself as its image. When there is one, audio and file types show a fixed icon
 * with a shortened name.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.StaticValues;

import java.io.File;
import java.util.ArrayList;

public class Clockvault_GalleryFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * A null galleryFileNames marks picture or video mode, where cells show the file itself and no
     * name.
     */
    private ArrayList<String> galleryFolderPaths, galleryFileNames;
    public Context mContext;
    /**
     * Index i matches galleryFolderPaths index i, and the length is fixed to the path count at
     * construction, so the path list must keep that size while this adapter is in use.
     */
    public boolean[] selectedFiles;
    private int galleryType;
    public Clockvault_GalleryFilesAdapter(ArrayList<String> imagePaths, ArrayList<String> fileNames, Context mContext, int type) {
        galleryFolderPaths = imagePaths;
        galleryFileNames = fileNames;
        selectedFiles = new boolean[imagePaths.size()];
        this.mContext = mContext;
        galleryType = type;
        for (int i = 0; i< selectedFiles.length; i++) {
            selectedFiles[i] = false;
        }

    }
    public void DeselectAll(){
        for (int i = 0; i< selectedFiles.length; i++) {
            selectedFiles[i] = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the selected paths in list order, or an empty list when nothing is selected.
     */
    public ArrayList<String> GetSelectedFiles() {
        {
            ArrayList<String> selected = new ArrayList<>();
            for (int i = 0; i< selectedFiles.length; i++)
            {
                if(selectedFiles[i]) selected.add(galleryFolderPaths.get(i));
            }

            return selected;
        }
    }

    /**
     * Stops at the first selected entry; with no files, or none selected, it returns false.
     */
    public boolean HasSelectedImages(){
        for (boolean selectedFile : selectedFiles) {
            if (selectedFile) return true;
        }
        return false;
    }

    public void SelectAll(){
        for (int i = 0; i< selectedFiles.length; i++)
        {
            selectedFiles[i] = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return galleryFolderPaths.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        if(galleryFileNames == null)
        {
            // Shows the loading_gallery placeholder until Glide has decoded the file.
            Glide.with(mContext)
                    .setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.loading_gallery))
                    .load(new File(galleryFolderPaths.get(position)))
                    .into(myViewHolder.imgPictureHolder);
            myViewHolder.txtFileName.setVisibility(View.GONE);
        } else
        {
            // gallery type 2 is sounds, 3 is files
            if(galleryType == StaticValues.TYPE_AUDIO) Glide.with(mContext).load(R.drawable.gallery_audio_file).into(myViewHolder.imgPictureHolder);
            else if(galleryType == StaticValues.TYPE_FILE) Glide.with(mContext).load(R.drawable.gallery_file).into(myViewHolder.imgPictureHolder);
            myViewHolder.txtFileName.setVisibility(View.VISIBLE);
            // Names longer than 12 characters are cut to their first 12 characters plus "...",
            // e.g. "holiday_recording.mp3" becomes "holiday_reco..."; names of 12 or fewer are
            // shown whole.
            if(galleryFileNames.get(position).length()>12) {
                String shortName = galleryFileNames.get(position).substring(0, 12);
                myViewHolder.txtFileName.setText(shortName + "...");
            }
            else myViewHolder.txtFileName.setText(galleryFileNames.get(position));
        }

        // Set on every bind, so a recycled cell never keeps the selector state of its previous
        // file.
        if(selectedFiles[position]) myViewHolder.imgSelector.setVisibility(View.VISIBLE);
        else myViewHolder.imgSelector.setVisibility(View.GONE);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.clockvault_item_gallery_file, viewGroup, false));
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imgPictureHolder,imgSelector;
        public TextView txtFileName;
        public MyViewHolder(View view) {
            super(view);
            imgPictureHolder = view.findViewById(R.id.imgIcon);
            // Only the image listens for taps; tapping the name text does not toggle the cell.
            imgPictureHolder.setOnClickListener(this);
            imgSelector = view.findViewById(R.id.imgSelector);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.interface_font));
            txtFileName = view.findViewById(R.id.txtFileName);
            txtFileName.setTypeface(typeface);
        }
        public void onClick(View v) {
            // flips the flag and redraws just this row; a tap before the row is laid out again
            // after a full refresh has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            selectedFiles[getAdapterPosition()] = !selectedFiles[getAdapterPosition()];
            notifyItemChanged(getAdapterPosition());
        }
    }
}
