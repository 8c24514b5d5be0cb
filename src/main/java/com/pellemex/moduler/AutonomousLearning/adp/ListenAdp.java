/*
 * Binds each sentence to a list row showing its English and Chinese text, both parsed as HTML. The
 * row at index key gets the primary color and every other row is black. Rows are recycled through
 * a ViewHolder kept in the view's tag. setKey only stores the index, so colors change when rows
 * are next bound, for example after the list is refreshed.
 */
package com.pellemex.moduler.AutonomousLearning.adp;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellemex.moduler.Model.ZiZhuStudayBean;
import com.pellemex.student.R;

import java.util.List;

public class ListenAdp extends BaseAdapter {

    private List<ZiZhuStudayBean.DataBeanX.DataBean.BookBottomBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row. It is 0 by default, so the first row is highlighted until
     * setKey is called.
     */
    private int key = 0;

    public ListenAdp(Context context, List<ZiZhuStudayBean.DataBeanX.DataBean.BookBottomBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setKey(int key) {
        this.key = key;

    }

    @Override
    public int getCount() {
        return list.size();
    }


    /**
     * Holds the two text views of one inflated row so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView tv_english;
        TextView tv_chinese;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.listenpeiyin_item, null);
            holder = new ViewHolder();
            holder.tv_chinese = view.findViewById(R.id.tv_peiyi_biaoti);
            holder.tv_english = view.findViewById(R.id.tv_peiyi_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_english.setText(Html.fromHtml(list.get(position).getD_english()));
        holder.tv_chinese.setText(Html.fromHtml(list.get(position).getD_chinese()));
        // Both branches set the color because a recycled row keeps its old color. Without the else
        // branch, a row view used for position 0 and reused for position 5 would stay highlighted.
        if (position == key) {
            holder.tv_english.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.tv_chinese.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.tv_english.setTextColor(context.getResources().getColor(R.color.uvv_black));
            holder.tv_chinese.setTextColor(context.getResources().getColor(R.color.uvv_black));
        }
        return view;
    }
}
