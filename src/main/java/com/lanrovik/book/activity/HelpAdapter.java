/*
 * Supplies the help list rows from two parallel string arrays, where the title and the answer at
 * the same index form one row. Rows are inflated once and then reused through a ViewHolder stored
 * as the view's tag.
 */
package com.lanrovik.book.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrovik.R;

//帮助列表
public class HelpAdapter extends BaseAdapter {

    /**
     * getCount uses only the length of titles, so contents must have at least as many entries, or
     * getView throws ArrayIndexOutOfBoundsException on the last rows.
     */
    String[] titles = {
            "书乡的借书流程是怎样的？",
            "",
            "怎么添加我自己的藏书？",
            "我的书会不会被遗失或损坏？"
    };
    String[] contents = {
            "1.在附近搜索想看的书，申请借书\n" +
                    "2.藏书人同意申请后支付押金\n" +
                    "3.约定好时间和地点线下取书(推荐)\n" +
                    "4.阅读后按时归还",

            "默认最长可以借21天，押金为书的定价(没有定价信息则为20元)\n"+
            "期限和押金也可以与藏书人商量修改。支付的押金暂由书乡保管，借书人归还图书后双方没有争议退还押金。",

            "",
            "书乡建立在信任和爱惜图书的基础上。\n" +
                    "读书的人都很爱惜自己的书，也会更珍惜借来的书。\n" +
                    "书乡有借书押金的机制来保障书籍，如果你还是不太放心，可以试着与申请借书的人互相换书看。"
    };
    Context context;

    HelpAdapter(Context context) {
        super();
        this.context = context;

    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Callers get no item object and no distinct id from this adapter; every row reports null
        // and 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout params declared on item_help's root
            // are not applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help, null);

            holder = new ViewHolder(convertView);
            // The holder rides on the view's tag, so a recycled row skips the id lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(titles[position]);
        holder.tvText.setText(contents[position]);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_text)
        TextView tvText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
