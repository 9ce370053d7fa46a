package com.drabefen.manager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** Stand-in for the maker's app library: a list adapter over its list that asks its LayoutView for rows. */
public class CustomAdapter<T> extends BaseAdapter {
    public interface LayoutView {
        <T> View setView(int position, View convertView, ViewGroup parent);
    }

    private List<T> data;
    private LayoutView layoutView;

    public CustomAdapter(List<T> data) {
        this.data = data;
    }

    public void setLayoutView(LayoutView layoutView) {
        this.layoutView = layoutView;
    }

    public void updateData(List<T> data) {
        this.data = data;
    }

    public void updateDataAndNotifyDataChanged(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return layoutView.setView(position, convertView, parent);
    }
}
