/*
 * Shows recharge history in a RecyclerView, where each entry is kept as a JSON string and parsed
 * again by getItem every time a row is bound. onCreateViewHolder inflates a row and the holder
 * looks up its views once. onBindViewHolder then fills the date, amount, operator, masked mobile
 * number, remarks and an operator logo from the parsed object. A parsing failure leaves a row
 * partly or wholly unset rather than stopping the list. The item field is overwritten on each
 * bind, so it only ever holds the most recently bound row.
 */
package com.talviza.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviza.R;
import com.talviza.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.RecyclerViewHolder> {

    /**
     * Holds the raw JSON strings, one per row, kept as the caller's list. getItemCount reads its
     * size directly, so it must be non-null.
     */
    private ArrayList<String> arrayList;
    private Activity mainActivity;
    private JSONObject item;

    public RechargeHistoryAdapter(Activity mainActivity, ArrayList<String> arrayList){
        this.mainActivity = mainActivity;
        this.arrayList = arrayList;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.redeem_history_list_row, viewGroup, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // getItem returns null for an unparsable string, and the null check below then skips
        // binding. The holder keeps the text from its previous use.
        item = getItem(position);
        try {
            if(item != null){
                // A missing or null date becomes an empty string before Utils.longToDate receives
                // it.
                holder.txtDate.setText(Utils.longToDate(item.has("date")
                        ? item.isNull("date")
                        ? "" : item.getString("date") : ""));

                // A missing or null amount shows a bare "0". Otherwise the rs string resource is
                // prefixed, so an amount of 150 shows rs followed by "150".
                holder.txtAmount.setText(item.has("amount")
                        ? item.isNull("amount")
                        ? "0" : mainActivity.getString(R.string.rs) + item.getString("amount") : "0");

                // Read with getString whether or not the key exists, so a row without mobile_no
                // throws here and the fields after it are not set.
                String mobileNo = item.getString("mobile_no");
                holder.txtOperatorName.setText(item.has("operator_name")
                                ? item.isNull("operator_name")
                                ? "" : item.getString("operator_name") : "");
                // Only the last four digits of the mobile number are shown
                holder.txtMobile.setText(item.has("mobile_no")
                                ? item.isNull("mobile_no")
                                ? "" : "******"+mobileNo.substring(mobileNo.length()-4)  : "");

                holder.txtRemarks.setText(item.has("remarks") ? item.isNull("remarks")
                                ? "" : item.getString("remarks") : "");

                // Operator logo is looked up by the lower-cased operator name
                int resId = mainActivity.getResources().getIdentifier(item.getString("operator_name").toLowerCase(),
                        "drawable", mainActivity.getPackageName());

                // getIdentifier returns 0 when no drawable has that name.
                holder.imageView.setImageResource(resId);
            }
        } catch (JSONException e) {
            // Binding stops at the first failing field; fields set before it keep their new text.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the row's views once per inflation, so binding does not repeat the findViewById
     * lookups.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txtDate, txtAmount, txtOperatorName, txtMobile, txtRemarks;
        ImageView imageView;
        LinearLayout rowRedeemHistoryList;
        public RecyclerViewHolder(View v) {
            super(v);
            rowRedeemHistoryList = (LinearLayout)v.findViewById(R.id.rowRedeemHistoryList);
            txtDate = (TextView)v.findViewById(R.id.txtDate);
            txtAmount = (TextView)v.findViewById(R.id.txtAmount);
            txtOperatorName = (TextView)v.findViewById(R.id.txtOperatorName);
            txtMobile = (TextView)v.findViewById(R.id.txtMobile);
            txtRemarks = (TextView)v.findViewById(R.id.txtRemarks);
            imageView = (ImageView)v.findViewById(R.id.imageView);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Parses the string at this position on every call, so each bind parses again. The broad catch
     * also absorbs an out-of-range position, and in either failure case null is returned.
     */
    public JSONObject getItem(int position) {
        JSONObject historyItem = null;
        try {
            historyItem = new JSONObject(arrayList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyItem;
    }
}
