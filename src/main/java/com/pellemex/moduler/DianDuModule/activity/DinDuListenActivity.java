/*
 * Shows a single page in a ViewPager holding the app logo inside a LinearLayout built in code.
 * onCreate inflates the layout, then initView installs an anonymous PagerAdapter that always
 * reports one page and hands out the same layout instance.
 */
package com.pellemex.moduler.DianDuModule.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellemex.student.R;

public class DinDuListenActivity extends AppCompatActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diandu_activity);
        initView();
    }

    private void initView() {
        viewPager = findViewById(R.id.diandu_viewpage);
        // Built once and reused: every instantiateItem call returns this same instance.
        LinearLayout linearLayout=new LinearLayout(this);

        ImageView imageView=new ImageView(this);
        imageView.setImageResource(R.mipmap.logo);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(imageView);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(linearLayout);
                return linearLayout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaching here is what lets instantiateItem add the shared layout again later,
                // because adding a view that still has a parent throws IllegalStateException.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so comparing identity
                // is enough.
                return view == object;
            }
        });
    }
}
