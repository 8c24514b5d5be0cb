/*
 * Supplies ViewPager pages for a reading exercise, one page for each top-level book item in the
 * list it is given. Each page shows the item's title, its translation text rendered from HTML, and
 * a cover image read from the book folder on external storage. The static isflag, set through
 * setCurrentStudy, picks the title colour when a page is built. Taps on the title or the picture
 * call ReadActivity.bofang(). The hide/show control keeps its choice in the item's state flag, so
 * a recreated page starts the same way.
 */
package com.pellemex.moduler.ListeningAndRead.adp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellemex.moduler.ListeningAndRead.activity.ReadActivity;
import com.pellemex.moduler.Model.TingDuBean;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.student.R;

import java.util.List;

public class ReadPageAdp extends PagerAdapter {
    /**
     * The caller's list is stored by reference and read live by getCount and every page, so a
     * change to its size needs notifyDataSetChanged.
     */
    List<TingDuBean.DataBeanX.DataBean.BookTopBean> list;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * This field is static, so setCurrentStudy on any instance changes the colour choice for every
     * instance. Only pages built after the call pick it up, because the colour is read in
     * instantiateItem.
     */
    static boolean isflag;

    public void setCurrentStudy(boolean flag) {
        isflag = flag;
    }

    public ReadPageAdp(Context context, List<TingDuBean.DataBeanX.DataBean.BookTopBean> list) {
        this.list = list;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so identity is the
        // match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = layoutInflater.inflate(R.layout.langdu_item, null);
        final LinearLayout layout = view.findViewById(R.id.liner_danci);
        ImageView imageRead = view.findViewById(R.id.tv_img_read);
        ImageView image_langdu = view.findViewById(R.id.image_langdu);
        TextView titleView = view.findViewById(R.id.tv_peiyi_title);
        final TextView tv_peiyi_biaoti = view.findViewById(R.id.tv_peiyi_biaoti);
        final TextView tv_yincang = view.findViewById(R.id.tv_yincang);
        final TingDuBean.DataBeanX.DataBean.BookTopBean item = list.get(position);
        layout.setVisibility(View.VISIBLE);

        Log.i("lym", "ReadPageAdp --> postion ： " + position);

        String imagepath = item.getB_coverimg();
        String imagename = imagepath.substring(imagepath.lastIndexOf("/") + 1);
        // Covers are read from Homework/book/, then the LuYin.statusNum segment, then the file
        // name. A cover path of a/b/c.jpg gives c.jpg; a path with no slash is used whole, because
        // lastIndexOf gives -1 and one is added. A missing or unreadable file gives a null bitmap
        // and an empty picture.
        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Homework/book/" + LuYin.statusNum + "/" + imagename);

        imageRead.setImageBitmap(bitmap);
        // Html.fromHtml turns markup in the word text into styled text, so tags are rendered
        // rather than shown literally.
        tv_peiyi_biaoti.setText(Html.fromHtml(item.getB_word()));
        titleView.setText(item.getB_title());


        // A value of true gives the primary colour for the title, and false gives the plain black
        // one.
        if (isflag) {
            titleView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.uvv_black));
        }

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadActivity.bofang();
            }
        });


        imageRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadActivity.bofang();
            }
        });


        // A page built again keeps the translation hidden if the user hid it before.
        if (item.isState()) {
            tv_peiyi_biaoti.setVisibility(View.GONE);
            tv_yincang.setText("显示翻译");
            image_langdu.setImageResource(R.mipmap.up);
        }
        tv_yincang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A state of true means the translation is hidden, so the click shows it and
                // clears the flag. Otherwise the click hides it and sets the flag. The flag is
                // written on the list item so a rebuilt page starts from the same choice.
                if (list.get(position).isState()) {
                    tv_peiyi_biaoti.setVisibility(View.VISIBLE);
                    tv_yincang.setText("隐藏翻译");
                    image_langdu.setImageResource(R.mipmap.down);
                    list.get(position).setState(false);
                    notifyDataSetChanged();
                } else {
                    tv_peiyi_biaoti.setVisibility(View.GONE);
                    tv_peiyi_biaoti.setText(Html.fromHtml(item.getB_word()));
                    tv_yincang.setText("显示翻译");
                    image_langdu.setImageResource(R.mipmap.up);
                    list.get(position).setState(true);
                }
            }
        });

        // The page must be added to the container here, and destroyItem removes this same view
        // when the pager drops the page.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
