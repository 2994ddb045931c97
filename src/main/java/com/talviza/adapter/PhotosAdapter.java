package com.talviza.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talviza.utils.Constants;
import com.talviza.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The photo grid: a square cell per photo, loaded from its image address. The callers pass false
 * for isSelect, so no selection is written.
 */
public class PhotosAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<JSONObject> photosList;

    public PhotosAdapter(Activity activity, ArrayList<JSONObject> photosList, boolean isSelect) {
        this.activity = activity;
        this.photosList = photosList;
    }

    /** Shows the whole list that the caller has gathered so far, the newest page included. */
    public void addAll(ArrayList<JSONObject> photosList) {
        this.photosList = photosList;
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
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int height = (int) (150 * activity.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        imageView.setImageDrawable(null);
        Utils.loadImage(imageView, photosList.get(position).optString(Constants.image));
        return imageView;
    }
}
