/*
 * Builds one ViewPager page per word item: a cover image loaded from local storage, the title in
 * the primary color, and a word line that can be hidden. Tapping the image or the title plays
 * audio through the static DanCiListenActivity.danciBofang, which picks the item by the activity's
 * STUDY_CURRENT index rather than by this page's position. The hide state is kept on each item
 * bean in the shared list. A page rebuilt by the pager therefore shows the word hidden or shown as
 * the user last left it.
 */
package com.pellemex.moduler.DanCi.Activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellemex.moduler.Model.TingDuBean;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.student.R;

import java.util.List;

public class DanCiAdp extends PagerAdapter {

    List<TingDuBean.DataBeanX.DataBean.BookTopBean> list;
    private Context context;
    private LayoutInflater layoutInflater;
    static boolean isflag;

    public DanCiAdp(Context context, List<TingDuBean.DataBeanX.DataBean.BookTopBean> list) {
        this.list = list;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setCurrentStudy(boolean isflag) {
        this.isflag = isflag;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = layoutInflater.inflate(R.layout.langdu_item, null);
        LinearLayout layout = view.findViewById(R.id.liner_danci);
        ImageView img_read = view.findViewById(R.id.tv_img_read);//获取背景
        final ImageView image_langdu = view.findViewById(R.id.image_langdu);//翻译
        final TextView tv_title = view.findViewById(R.id.tv_peiyi_title);//获取标题
        final TextView tv_peiyi_biaoti = view.findViewById(R.id.tv_peiyi_biaoti);
        final TextView tv_yincang = view.findViewById(R.id.tv_yincang);
        final TingDuBean.DataBeanX.DataBean.BookTopBean item = list.get(position);
        Log.i("lym", "ReadPageAdp --> postion ： " + position);

        String b_coverimg = item.getB_coverimg();
        // Only the last path segment of the cover address is kept, e.g. "img/3/cat.png" gives
        // "cat.png". With no slash, lastIndexOf returns -1 and the whole string is used.
        String substring = b_coverimg.substring(b_coverimg.lastIndexOf("/") + 1);
        // The image is looked up under Homework/book/<LuYin.statusNum>/ on external storage, so it
        // shows only if that file was stored there beforehand. decodeFile returns null for a
        // missing or undecodable file, and the image view then stays empty.
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Homework/book/" + LuYin.statusNum + "/" + substring;
        Log.i("lym", filepath + "===========filepath-------------------");
        img_read.setImageBitmap(BitmapFactory.decodeFile(filepath));
        // Only the two hex entities for the apostrophe and the double quote are turned back into
        // characters. Any other entity is shown as written.
        tv_peiyi_biaoti.setText(item.getB_word().replace("&#x27;", "'").replace("&#x22;", "\""));
        tv_title.setText(item.getB_title().replace("&#x27;", "'").replace("&#x22;", "\""));
        tv_title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        img_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DanCiListenActivity.danciBofang();
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DanCiListenActivity.danciBofang();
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
            public void onClick(View v) {
                // True means hidden. A tap shows the word and clears the flag; otherwise it hides
                // the word and sets the flag.
                if (list.get(position).isState()) {
                    tv_peiyi_biaoti.setVisibility(View.VISIBLE);
                    tv_yincang.setText("隐藏翻译");
                    image_langdu.setImageResource(R.mipmap.down);
                    list.get(position).setState(false);
                    notifyDataSetChanged();
                } else {
                    tv_peiyi_biaoti.setVisibility(View.GONE);
                    tv_peiyi_biaoti.setText(item.getB_word().replace("&#x27;", "'").replace("&#x22;", "\""));
                    tv_yincang.setText("显示翻译");
                    image_langdu.setImageResource(R.mipmap.up);
                    list.get(position).setState(true);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
