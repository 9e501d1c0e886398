/*
 * Shows a swipeable three-page guide built from the drawables in resource, with a close button
 * that ends the activity and appears only on the last page. GuideAdapter reads resource for both
 * the page count and each page's image, so adding a drawable to the array adds a page.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;

    private int[] resource={R.drawable.login_help1,R.drawable.login_help2,R.drawable.login_help3};
    @Override
    protected void initView() {
        viewPager=(ViewPager)findViewById(R.id.vp_guide);
        GuideAdapter guideAdapter=new GuideAdapter();
        viewPager.setAdapter(guideAdapter);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void resetViewSize() {

    }


    private class GuideAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return resource.length;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough and destroyItem can cast the key back to a View.
            return view==object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view= LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide,null);
            ImageView ivGuide=(ImageView)view.findViewById(R.id.iv_item_guide);
            // The image is set as the background, so it is stretched to the ImageView's bounds
            // rather than scaled as content.
            ivGuide.setBackgroundResource(resource[position]);
            Button btnClose=(Button)view.findViewById(R.id.btn_close);
            ViewUtil.size_y(mInstance, 360, 88, btnClose);
            ViewUtil.margins_y(mInstance, 0, 0, 0, 150, btnClose);
            ViewUtil.font(mInstance, 36, btnClose);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // INVISIBLE keeps the button's space on every page; only the last position shows it,
            // e.g. position 2 when there are 3 images.
            btnClose.setVisibility(View.INVISIBLE);
            if(position==resource.length-1){
                btnClose.setVisibility(View.VISIBLE);
            }
            container.addView(view);
            return view;
        }
    }

}
