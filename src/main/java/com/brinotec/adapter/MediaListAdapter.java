/*
 * Reuses ArticleListAdapter unchanged; the constructor only narrows the element type to DZMedia,
 * so media rows look and bind like article rows.
 */
package com.brinotec.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.brinotec.model.DZMedia;

import java.util.List;

/**
 * Lists video and audio items in the same icon, title and summary rows as articles.
 */
public class MediaListAdapter extends ArticleListAdapter {
    public MediaListAdapter(Context context, AbsListView listView, List<DZMedia> listData)
    {
        super(context, listView, listData);
    }
}
