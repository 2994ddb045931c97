package com.talviza.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdsReportAdapter extends BaseAdapter {

    private final ArrayList<JSONObject> reportList;

    public AdsReportAdapter(Activity activity, ArrayList<JSONObject> reportList) {
        this.reportList = reportList;
    }

    @Override
    public int getCount() {
        return reportList.size();
    }

    @Override
    public Object getItem(int position) {
        return reportList.get(position);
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
