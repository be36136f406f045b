/*
 * Adapts a list of DZApp records to rows of an AbsListView, each row showing an icon loaded from
 * its encoded URL, a title, a summary and a price. getView inflates app_list_item only when no
 * recycled view is given and keeps the child views in a ViewHolder stored as the view's tag, so
 * recycled rows skip the findViewById lookups. The list is kept by reference, so getCount and
 * getView read it as it stands at each call. The mFree flag, set in the constructor or through
 * setmFree, decides whether the price is hidden.
 */
package com.brinotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotec.R;
import com.brinotec.model.DZApp;
import com.brinotec.util.HttpUtil;
import com.brinotec.widget.AsyncImageView;

import java.util.List;

public class ChargeAppListAdapter extends BaseAdapter {
	private List<DZApp> mListData;
	private AbsListView mListView;
    private Context mContext;
    /**
     * Boxed, so a null passed to the constructor or to setmFree makes getView throw a
     * NullPointerException when it unboxes the flag.
     */
    private Boolean mFree = false;

    public ChargeAppListAdapter(Context context, AbsListView listView, List<DZApp> listData, Boolean free)
    {
        mListData = listData;
        mListView = listView;
        mContext = context;
        mFree  = free;
    }

    public Boolean getmFree() {
        return mFree;
    }

    public void setmFree(Boolean mFree) {
        this.mFree = mFree;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id stays tied to an item only while the list
        // order does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_list_item, null);
            holder = new ViewHolder();
            holder.mThumbnailImageView = (AsyncImageView) convertView.findViewById(R.id.aiv_thumb);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mSummTextView  = (TextView) convertView.findViewById(R.id.tv_sum);
            holder.mPriceTextView  = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rebound on each call because a recycled row still shows the data of the
        // item it last displayed.
        holder.mThumbnailImageView.setUrl(HttpUtil.encodeURI(mListData.get(position).getIcon_url()));
        holder.mTitleTextView.setText(mListData.get(position).getTitle());
        holder.mSummTextView.setText(mListData.get(position).getSummary());
        holder.mPriceTextView.setText(mListData.get(position).getPrice());
        // Set on every row, recycled ones too, so that a row follows setmFree.
        holder.mPriceTextView.setVisibility(mFree ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder
    {
        public AsyncImageView mThumbnailImageView;
        public TextView mTitleTextView;
        public TextView mSummTextView;
        public TextView mPriceTextView;
    }
}
