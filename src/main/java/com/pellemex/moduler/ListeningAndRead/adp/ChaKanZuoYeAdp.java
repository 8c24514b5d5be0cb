/*
 * Supplies ViewPager pages for checking homework, one page for each top-level book item in the
 * list it is given. Each page is inflated from the shared item layout and filled with the item's
 * title and translation text. It also shows a cover image decoded from a per-student folder on
 * external storage. Tapping the title or the picture calls ChaKanZuoYeActivity.ChanKan(). The
 * hide/show control flips the item's state flag, so the choice is kept on the list item rather
 * than the view and outlasts destroyItem.
 */
package com.pellemex.moduler.ListeningAndRead.adp;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.pellemex.MyApplicaion;
import com.pellemex.moduler.ListeningAndRead.activity.ChaKanZuoYeActivity;
import com.pellemex.moduler.Model.ChanKanPeiYinBean;
import com.pellemex.moduler.view.LuYin;
import com.pellemex.student.R;

import java.util.List;

public class ChaKanZuoYeAdp extends PagerAdapter {
    /**
     * The caller's list is stored by reference. getCount and every page read it live, so a change
     * to its size needs notifyDataSetChanged on this adapter.
     */
    List<ChanKanPeiYinBean.DataBeanX.DataBean.BookTopBean> list;
    List<ChanKanPeiYinBean.DataBeanX.DataBean.BookFootBean> footBeanList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * This field is static, so one call to setCurrentStudy on any instance sets the value for all
     * instances of this class.
     */
    static boolean isflag;

    public void setCurrentStudy(boolean flag) {
        isflag = flag;
    }

    public ChaKanZuoYeAdp(Context context, List<ChanKanPeiYinBean.DataBeanX.DataBean.BookTopBean> list, List<ChanKanPeiYinBean.DataBeanX.DataBean.BookFootBean> footbean) {
        this.list = list;
        this.footBeanList = footbean;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so an identity
        // comparison is enough to match the two.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view is inflated with no parent, so it is not attached yet. It joins the pager only
        // at container.addView below.
        final View view = layoutInflater.inflate(R.layout.langdu_item, null);
        final LinearLayout layout = view.findViewById(R.id.liner_danci);
        ImageView imageRead = view.findViewById(R.id.tv_img_read);
        ImageView image_langdu = view.findViewById(R.id.image_langdu);
        TextView titleView = view.findViewById(R.id.tv_peiyi_title);
        final TextView tv_peiyi_biaoti = view.findViewById(R.id.tv_peiyi_biaoti);
        final TextView tv_yincang = view.findViewById(R.id.tv_yincang);
        final ChanKanPeiYinBean.DataBeanX.DataBean.BookTopBean item = list.get(position);
        layout.setVisibility(View.VISIBLE);
        tv_peiyi_biaoti.setText(item.getB_word());
        titleView.setText(item.getB_title());

        String imagpath = item.getB_coverimg();
        // Only the part after the last slash is kept. A cover path of img/covers/p1.png gives
        // p1.png. A path with no slash gives lastIndexOf -1, and -1 plus one is 0, so the whole
        // string is kept.
        String imagname = imagpath.substring(imagpath.lastIndexOf("/") + 1);
        // The local copy is looked up under Homework, then the value stored under s_id in the
        // app's shared preferences, then the LuYin.statusNum segment, then the file name.
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Homework/" + MyApplicaion.share.getString("s_id", "") + "/" + LuYin.statusNum + "/" + imagname;
        Log.i("lym", filepath + "===========filepath-------------");

        // decodeFile returns null when the file is missing or can't be decoded, and
        // setImageBitmap(null) then leaves the picture empty instead of throwing.
        Bitmap bitmap = BitmapFactory.decodeFile(filepath);
        imageRead.setImageBitmap(bitmap);

        titleView.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChaKanZuoYeActivity.ChanKan();
            }
        });


        imageRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChaKanZuoYeActivity.ChanKan();
            }
        });


        // A page built again keeps the translation hidden if the user hid it before.
        if (item.isState()) {
            tv_peiyi_biaoti.setVisibility(View.GONE);
            tv_yincang.setText("显示翻译");
            image_langdu.setImageResource(R.mipmap.up);
        }
        // A state of true means the translation is hidden. A click in that state shows it and
        // clears the flag; otherwise the click hides it and sets the flag. The bean is read
        // through list.get(position), so the flag lives on the shared list item.
        tv_yincang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        container.removeView((View) object);
    }
}
