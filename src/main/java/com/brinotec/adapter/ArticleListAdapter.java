/*
 * Adapts a list of DZEntity objects, or of any subclass, to rows of thumbnail, title and summary.
 * The caller's list is kept by reference, not copied, so the caller changes it and then calls
 * notifyDataSetChanged. getCount and getView read the list afresh on each call. getView reuses
 * recycled rows through a ViewHolder stored in the row's tag, and hands the encoded icon URL to
 * AsyncImageView to load.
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
import com.brinotec.model.DZEntity;
import com.brinotec.util.HttpUtil;
import com.brinotec.widget.AsyncImageView;

import java.util.List;

/**
 * Lists entities as icon, title and summary rows.
 */
public class ArticleListAdapter extends BaseAdapter {
	private List<? extends DZEntity> mListData;
    private Context mContext;

    public ArticleListAdapter(Context context, AbsListView listView, List<? extends DZEntity> listData)
    {
        mListData = listData;
        mContext = context;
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
        // The id is just the position, so it shifts when entries are added or removed;
        // MyHealthActivity deletes by the entity's getId, not by this.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A null convertView means no recycled row is offered: a new row is inflated and its three
        // child views are looked up once and stored in the tag; otherwise the stored holder skips
        // those lookups.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.thumb_title_sum_item, null);
            holder = new ViewHolder();
            holder.mThumbnailImageView = (AsyncImageView) convertView.findViewById(R.id.aiv_thumb);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mSummTextView  = (TextView) convertView.findViewById(R.id.tv_sum);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        DZEntity entity = mListData.get(position);
        // The URL is set on every bind, and setUrl clears the old image first, so a recycled row
        // never keeps the previous entry's icon.
        holder.mThumbnailImageView.setUrl(HttpUtil.encodeURI(entity.getIcon_url()));
        holder.mTitleTextView.setText(entity.getTitle());
        holder.mSummTextView.setText(entity.getSummary());
        return convertView;
    }

    /**
     * Holds one row's child views so findViewById runs once per inflated row, not once per bind.
     */
    private static class ViewHolder
    {
        public AsyncImageView mThumbnailImageView;
        public TextView mTitleTextView;
        public TextView mSummTextView;
    }
}
