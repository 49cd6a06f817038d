package com.evvotec.jimu.ui.home;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvotec.jimu.R;

/**
 * Pager over the fixed array of five guide images. Each page is a new ImageView that fills the
 * container.
 */
public class WelcomeAdapter extends PagerAdapter{

    Activity activity;


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    public WelcomeAdapter(Activity activity) {
        this.activity = activity;
    }

    int guideImages[] = {
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4,
            R.drawable.guide_5,
    };

    /**
     * POSITION_NONE makes notifyDataSetChanged recreate every page instead of keeping the existing
     * ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Read only when a page is created. Pages built before this is set keep a null listener.
     */
    View.OnClickListener onItemClickListener;

    public View createPageView(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(guideImages[position]);
        image.setOnClickListener(onItemClickListener);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

}
