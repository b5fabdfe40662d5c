/*
 * Shows vault photos in a ViewPager, one page per item, by inflating the preview layout and
 * loading each item's file path into it with Glide. Each page's ImageView is also kept in an array
 * indexed by position, so RotateLeft and RotateRight can turn the image on a given page.
 * RemoveItem deletes from the list, resizes that array and refreshes; because getItemPosition
 * returns POSITION_NONE, every page is then rebuilt. The constructor also sets up the shared
 * Universal Image Loader singleton and keeps a set of display options in a field.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.helper.VaultItem;

import java.util.ArrayList;

public class Clockvault_ViewPagerAdapter extends PagerAdapter {

    private static final int TAG_IMAGE_VIEW = 913764285;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<VaultItem> vaultItemsPhotos;
    /**
     * One slot per position, holding the ImageView of the page last instantiated there; a slot
     * stays null until its page is built, and destroyItem does not clear it.
     */
    private ImageView[] mImageViews;
    private DisplayImageOptions loaderDisplayOptions;

    public Clockvault_ViewPagerAdapter(Context mContext, ArrayList<VaultItem> vaultItems){
        this.mContext = mContext;
        this.mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is held by reference, not copied, so RemoveItem also removes the item
        // from the caller's list.
        this.vaultItemsPhotos=vaultItems;

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();


        // Turns off memory and disk caching, applies EXIF orientation, and sets the loading and
        // failure placeholder drawables.
        this.loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.loading_gallery)
                .showImageOnFail(R.drawable.add_item_audio)
                .build();

        ImageLoader.getInstance().init(config);
        // Sized from the item count at construction so that every position has a slot.
        mImageViews=new ImageView[vaultItems.size()];
    }


    //region Rotate Bitmap

    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering is on, and a 90 degree turn swaps the dimensions: a 400x300 source gives a new
        // 300x400 bitmap, and the source is left as it is.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }



    //endregion

    @Override
    public int getCount() {
        return  vaultItemsPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key is the inflated view itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.clockvault_item_view_pager, container, false);

        //region instantiating views
        ImageView mImg = itemView.findViewById(R.id.imgPreview);
        // If a page is rebuilt, its slot is overwritten with the new view, so rotation always
        // targets the most recent instance.
        mImageViews[position]=mImg;
        // Glide loads asynchronously, so until the load finishes the view may hold no
        // BitmapDrawable, or a different kind of drawable.
        Glide.with(mContext).load(vaultItemsPhotos.get(position).getFilePath()).into(mImg);
        //endregion




        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Requires the root of the item layout to be a ConstraintLayout, because the cast would
        // fail otherwise.
        container.removeView((ConstraintLayout) object);
    }

    /**
     * No page outlives a refresh, so after RemoveItem every page is built again for its new
     * position.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void RemoveItem(int position){
        // Later items shift down by one; a position outside the list throws
        // IndexOutOfBoundsException.
        vaultItemsPhotos.remove(position);
        // The slots follow the positions; the rebuilt pages fill them again.
        mImageViews=new ImageView[vaultItemsPhotos.size()];
        notifyDataSetChanged();
    }


    /**
     * Replaces the shown bitmap of page id with a copy turned 90 degrees counter-clockwise. Does
     * nothing if that page was never instantiated. If the drawable is not a BitmapDrawable, the
     * catch below turns the view instead.
     */
    public void RotateLeft(int id){
        try {
            // id must lie within the slot array, since only ClassCastException is caught below.
            if(mImageViews[id]!=null){
                // A drawable that is not a BitmapDrawable makes this cast throw, which sends
                // control to the outer catch.
                if(((BitmapDrawable)mImageViews[id].getDrawable()).getBitmap()!=null) {
                    try {
                        // The rotated copy replaces what the view shows, while Glide still holds
                        // the original bitmap.
                        mImageViews[id].setImageBitmap(RotateBitmap( ((BitmapDrawable)mImageViews[id].getDrawable()).getBitmap(),-90f));
                    } catch (Exception | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (ClassCastException e){
            // Drawable is not a bitmap: rotate the view itself instead
            e.printStackTrace();
            // Repeated calls add up: a rotation of 0 becomes -90, then -180.
            mImageViews[id].setRotation(mImageViews[id].getRotation() - 90f);
        }
    }
    /**
     * Mirrors RotateLeft with +90 degrees, turning the image clockwise.
     */
    public void RotateRight(int id){
        try {
            if(mImageViews[id]!=null){
                if(((BitmapDrawable)mImageViews[id].getDrawable()).getBitmap()!=null) {
                    try {
                        mImageViews[id].setImageBitmap(RotateBitmap( ((BitmapDrawable)mImageViews[id].getDrawable()).getBitmap(),90f));
                    } catch (Exception | OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        catch (ClassCastException e){
            // Drawable is not a bitmap: rotate the view itself instead
            e.printStackTrace();
            // Repeated calls add up: a rotation of 0 becomes 90, then 180.
            mImageViews[id].setRotation(mImageViews[id].getRotation() + 90f);
        }

    }
}
