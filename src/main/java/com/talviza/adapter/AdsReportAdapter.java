/*
 * List adapter over a caller-owned list of JSON report rows. Each row view is inflated from
 * row_adsapp_report once and then reused. It is filled with optString reads, so a missing app name
 * or amount shows as empty text instead of throwing.
 */
package com.talviza.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talviza.R;
import com.talviza.utils.Constants;
import com.talviza.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/** A row per app download of the report: the app's name, the date and the amount earned. */
public class AdsReportAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<JSONObject> reportList;

    public AdsReportAdapter(Activity activity, ArrayList<JSONObject> reportList) {
        this.activity = activity;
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
        // Reuses the recycled row when the list offers one. The three text views are looked up
        // again on every bind, because no holder is kept.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.row_adsapp_report, parent, false);
        }
        // The date value is passed to Utils.longToDate as a string, and the amount is prefixed
        // with the rs string resource.
        JSONObject item = reportList.get(position);
        ((TextView) convertView.findViewById(R.id.tvAppName)).setText(item.optString(Constants.app_name));
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(Utils.longToDate(item.optString(Constants.date)));
        ((TextView) convertView.findViewById(R.id.tvAmount)).setText(activity.getString(R.string.rs) + item.optString(Constants.amount));
        return convertView;
    }
}
