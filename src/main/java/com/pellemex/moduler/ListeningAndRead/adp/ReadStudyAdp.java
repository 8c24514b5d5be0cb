/*
 * Supplies ViewPager pages for a study view of the reading exercise, one page for each top-level
 * book item in the list it is given. Each page shows the title in the primary colour, the
 * translation text, and a cover image decoded from the book folder on external storage. Taps on
 * the title or the picture call ReadStudyActivity.StudyBofang(). The hide/show control records its
 * choice in the item's state flag, so the page is rebuilt the same way after the pager destroys
 * it.
 */
package com.pellemex.moduler.ListeningAndRead.adp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellemex.moduler.ListeningAndRead.activity.ReadStudyActivity;
import com.pellemex.moduler.Model.TingDuBean;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.student.R;

import java.util.List;

public class ReadStudyAdp extends PagerAdapter {
    /**
     * The caller's list is stored by reference and read live, so a change to its size needs
     * notifyDataSetChanged on this adapter.
     */
    List<TingDuBean.DataBeanX.DataBean.BookTopBean> list;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * This field is static, so a setCurrentStudy call on any instance sets the same value for all
     * instances of this class.
     */
    static boolean isflag;

    public void setCurrentStudy(boolean flag) {
        isflag = flag;
    }

    public ReadStudyAdp(Context context, List<TingDuBean.DataBeanX.DataBean.BookTopBean> list) {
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
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view is inflated without a parent, so it is attached only by container.addView at
        // the end of this method.
        final View view = layoutInflater.inflate(R.layout.langdu_item, null);
        ImageView imageRead = view.findViewById(R.id.tv_img_read);
        final ImageView image_langdu = view.findViewById(R.id.image_langdu);
        TextView titleView = view.findViewById(R.id.tv_peiyi_title);
        final TextView tv_peiyi_biaoti = view.findViewById(R.id.tv_peiyi_biaoti);
        final TextView tv_yincang = view.findViewById(R.id.tv_yincang);
        final TingDuBean.DataBeanX.DataBean.BookTopBean item = list.get(position);
        // The word text is set as a plain string, so any markup in it is shown as written rather
        // than styled.
        tv_peiyi_biaoti.setText(item.getB_word());
        titleView.setText(item.getB_title());

        String imagepath = item.getB_coverimg();
        // Keeps the text after the last slash, so a cover path of x/y/z.png gives z.png. A path
        // with no slash is kept whole, because lastIndexOf returns -1 and adding one gives 0.
        String imagename = imagepath.substring(imagepath.lastIndexOf("/") + 1);
        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Homework/book/" + LuYin.statusNum + "/" + imagename);

        // decodeFile gives null for a missing or undecodable file, which leaves the picture empty.
        imageRead.setImageBitmap(bitmap);

        titleView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadStudyActivity.StudyBofang();
            }
        });

        imageRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadStudyActivity.StudyBofang();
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
                // A state of true means the translation is hidden. The click then shows it and
                // clears the flag; otherwise the click hides it and sets the flag on the list
                // item.
                if (list.get(position).isState()) {
                    tv_peiyi_biaoti.setVisibility(View.VISIBLE);
                    tv_yincang.setText("隐藏翻译");
                    list.get(position).setState(false);
                    image_langdu.setImageResource(R.mipmap.down);
                    notifyDataSetChanged();
                } else {
                    tv_peiyi_biaoti.setVisibility(View.GONE);
                    tv_peiyi_biaoti.setText(item.getB_word());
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
        // This removes the same view that instantiateItem added, so the container holds only pages
        // the pager still keeps.
        container.removeView((View) object);
    }
}
