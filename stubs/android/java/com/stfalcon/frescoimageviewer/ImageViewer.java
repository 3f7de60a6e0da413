// Stand-in for the com.stfalcon.frescoimageviewer image viewer library (not served by any registry): only the members this app calls.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** A full-screen dialog paging through the images, each loaded with Glide. */
public class ImageViewer {

    public static class Builder<T> {
        private final Context context;
        private final T[] images;
        private int start;

        public Builder(Context context, T[] images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setStartPosition(int position) {
            start = position;
            return this;
        }

        public void show() {
            ViewPager pager = new ViewPager(context);
            pager.setBackgroundColor(0xFF000000);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return images.length;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Each page is a plain ImageView filled by Glide, with no pinch zoom or
                    // swipe-to-dismiss, both of which the library's own viewer offers.
                    ImageView image = new ImageView(context);
                    Glide.with(context).load(images[position]).into(image);
                    container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    return image;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            pager.setCurrentItem(start);
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(pager);
            dialog.show();
        }
    }
}
