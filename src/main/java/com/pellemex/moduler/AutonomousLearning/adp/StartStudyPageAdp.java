/*
 * Builds one ViewPager page per sentence, showing the English text in the primary color above its
 * Chinese translation, both parsed as HTML. A tap on the toggle label hides or shows the
 * translation and records the choice in the item's state flag. That flag lives in the shared list
 * rather than in the page, so instantiateItem can restore it when the pager rebuilds a page it had
 * destroyed. Each page view is added to the container when built, removed in destroyItem, and is
 * itself the key that isViewFromObject compares.
 */
package com.pellemex.moduler.AutonomousLearning.adp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellemex.moduler.Model.ZiZhuStudayBean;
import com.pellemex.student.R;

import java.util.List;

public class StartStudyPageAdp extends PagerAdapter {
    private List<ZiZhuStudayBean.DataBeanX.DataBean.BookBottomBean> list;
    private Context context;
    private LayoutInflater inflater;

    public StartStudyPageAdp(Context context, List<ZiZhuStudayBean.DataBeanX.DataBean.BookBottomBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.listen_peiyin_item, null);
        final ImageView image = view.findViewById(R.id.image);//显示翻译
        final TextView tv_english = view.findViewById(R.id.tv_peiyi_title);//英文
        final TextView tv_peiyi_biaoti = view.findViewById(R.id.tv_peiyi_biaoti);
        final TextView tv_yincang = view.findViewById(R.id.tv_yincang);//显示翻译
        final ZiZhuStudayBean.DataBeanX.DataBean.BookBottomBean item = list.get(position);
        tv_peiyi_biaoti.setText(Html.fromHtml(item.getD_chinese()));
        tv_english.setText(Html.fromHtml(item.getD_english()));
        tv_english.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        // A page built again keeps the translation hidden if the user hid it before.
        if (item.isState()) {
            tv_peiyi_biaoti.setVisibility(View.GONE);
            tv_yincang.setText("显示翻译");
            image.setImageResource(R.mipmap.up);
        }
        // The flag is read from the list at click time, and true means the translation is hidden.
        // A tap then shows it and clears the flag, while a tap on a shown translation hides it and
        // sets the flag.
        tv_yincang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).isState()) {
                    tv_peiyi_biaoti.setVisibility(View.VISIBLE);
                    tv_yincang.setText("隐藏翻译");
                    image.setImageResource(R.mipmap.down);
                    list.get(position).setState(false);
                    notifyDataSetChanged();
                } else {
                    tv_peiyi_biaoti.setVisibility(View.GONE);
                    tv_peiyi_biaoti.setText(Html.fromHtml(item.getD_chinese()));
                    tv_yincang.setText("显示翻译");
                    image.setImageResource(R.mipmap.up);
                    list.get(position).setState(true);
                }
            }
        });
        // The page must be attached here. The same view is returned as the key matched in
        // isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }


}
