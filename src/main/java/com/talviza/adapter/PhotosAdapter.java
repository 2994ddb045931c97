package com.talviza.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotosAdapter extends BaseAdapter {

    private final ArrayList<JSONObject> photosList = new ArrayList<>();

    public PhotosAdapter(Activity activity, ArrayList<JSONObject> photosList, boolean isSelect) {
        addAll(photosList);
    }

    public void addAll(ArrayList<JSONObject> photosList) {
    }

    @Override
    public int getCount() {
        return photosList.size();
    }

    @Override
    public Object getItem(int position) {
        return photosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
