/*
 * Shows tutorial slides in a ViewPager, where TYPE decides both how many pages there are and which
 * drawables they show. Each page inflates the preview layout, and Glide loads a drawable resource
 * whose name is built from TYPE and the page position. ResetImages swaps TYPE and refreshes;
 * because getItemPosition returns POSITION_NONE, every page is rebuilt with the new set.
 */
package com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ixroria.clockvault.timerlock.photovideo.hide.locker.alarmlock.R;

public class Clockvault_ViewPagerTutorialAdapter extends  PagerAdapter {


    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Picks the tutorial set; after construction it is changed only through ResetImages.
     */
    private int TYPE;


    public Clockvault_ViewPagerTutorialAdapter(Context context, int TYPE){
        this.mContext = context;
        this.TYPE = TYPE;
        this.mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void ResetImages(int TYPE){
        this.TYPE=TYPE;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Types 0 and 3 give 2 pages, types 1, 2 and 4 give 4 pages, and any other value gives no
        // pages.
        switch (TYPE){

            case 0:
                return 2;

            case 1:
            case 2:
            case 4:
                return 4;

            case 3:
                return 2;
            default:
                return 0;
        }


    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * No page outlives a refresh, so ResetImages rebuilds the pages with the new TYPE's images.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.clockvault_item_view_pager, container, false);

        //region instantiating views
        ImageView mImg = itemView.findViewById(R.id.imgPreview);
        // For TYPE 2 at position 3 the name is "tutorial_app_2_3", so a drawable must exist for
        // every TYPE and position pair that getCount allows.
        Glide.with(mContext).load(mContext.getResources().getIdentifier("tutorial_app_"+TYPE+"_"+position, "drawable",  mContext.getPackageName())).into(mImg);
        //endregion




        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same View that instantiateItem returned as the page key.
        container.removeView((View)object);
    }
}
