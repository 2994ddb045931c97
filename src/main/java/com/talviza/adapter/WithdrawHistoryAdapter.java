/*
 * Fills a ListView with withdrawal records, one JSONObject per row, using convertView recycling.
 * getView inflates row_withdrawhistory only when no recycled view is offered, and keeps a
 * MyViewHolder in the view's tag. It then writes the bank, account, IFSC code, date, amount,
 * status and an optional transfer amount, read from keys named in Constants.
 */
package com.talviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talviza.R;
import com.talviza.utils.Constants;
import com.talviza.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawHistoryAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list itself, so later changes to
	 * that list appear after notifyDataSetChanged.
	 */
	private ArrayList<JSONObject> JsonObjList = new ArrayList<JSONObject>(); 
	private LayoutInflater inflater;
	private Context context;

	public WithdrawHistoryAdapter(Context context, ArrayList<JSONObject> myList) {
		this.JsonObjList = myList;
		this.context = context;

		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return JsonObjList.size();
	}

	@Override
	public Object getItem(int i) {
		return JsonObjList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;

		// A null convertView means there is nothing to recycle. Otherwise the holder stored in the
		// view's tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_withdrawhistory, parent,
					false);
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		JSONObject jRowData = JsonObjList.get(position);

		try {
			// These getString reads throw on a missing key. The outer catch then leaves the
			// remaining fields of the row at their recycled values.
			holder.tvBankName.setText(jRowData.getString(Constants.bank));
			holder.tvACNo.setText(jRowData.getString(Constants.account));
			holder.tvIFSCCode.setText(jRowData.getString(Constants.ifsc_code));
			// Date arrives as "/Date(millis)/"; strip the wrapper before formatting
			holder.tvDate.setText(Utils.getMilliSecondsToDate(jRowData.getString(Constants.date).replace("/Date(", "").replace(")/", ""),"dd MMM yyyy"));
			// An amount of 500 is shown as the rs string followed by "500".
			holder.tvAmount.setText(context.getString(R.string.rs) + jRowData.getString(Constants.amount));

			holder.tvStatus.setText(jRowData.getString(Constants.status));

			// Transfer amount is optional and has its own try, so a failure here does not skip the
			// fields above. When the key is absent, the view is left blank.
			try
			{
				// Clearing first keeps a recycled row from showing the previous record's transfer
				// amount.
				holder.tvTransferAmount.setText("");
				if(jRowData.has(Constants.transaction_amount))
				{
					holder.tvTransferAmount.setText(context.getString(R.string.rs) + jRowData.getString(Constants.transaction_amount));
				}
			}catch (Exception e){e.printStackTrace();}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}
	/**
	 * Looks up each row view once, when the row is inflated; getView reaches it afterwards through
	 * the tag.
	 */
	private class MyViewHolder {
		private TextView tvBankName, tvACNo, tvDate, tvAmount, tvIFSCCode, tvTransferAmount, tvStatus;

		public MyViewHolder(View item) {
			tvBankName = (TextView) item.findViewById(R.id.tvBankName);
			tvACNo = (TextView) item.findViewById(R.id.tvACNo);
			tvDate = (TextView) item.findViewById(R.id.tvDate);
			tvAmount = (TextView) item.findViewById(R.id.tvAmount);
			tvIFSCCode = (TextView) item.findViewById(R.id.tvIFSCCode);
			tvTransferAmount = (TextView) item.findViewById(R.id.tvTransferAmount);
			tvStatus = (TextView) item.findViewById(R.id.tvStatus);
		}
	}
}
