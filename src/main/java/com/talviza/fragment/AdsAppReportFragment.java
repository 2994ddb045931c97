/*
 * Shows the current user's app download report. When the view is created and the network check
 * passes, an AsyncTask shows a progress dialog and posts the stored user id to
 * Application/AppDownloadListAndroid. On return it fills a ListView through AdsReportAdapter. The
 * response's flag decides between listing its data array and toasting its message. Afterwards the
 * fragment switches between the list layout and a no-data text depending on how many records were
 * loaded. onResume sets Utils.checkFullscreen and onDestroy clears it.
 */
package com.talviza.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talviza.R;
import com.talviza.adapter.AdsReportAdapter;
import com.talviza.utils.Constants;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsAppReportFragment extends Fragment
{
	private ArrayList<JSONObject> AdsAppJObjList;
	private ListView lvAdsApp;
	private LinearLayout llytAdsApp;
	private TextView tvNodataFound;
	private AdsReportAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_adsapp_report, container, false);

		findViews(view);

		// Without a network the task never starts, so no visibility toggle happens and the
		// layout's default visibility stays.
		if (Utils.isNetworkAvailable(getActivity(), true))
			new AdsAppReportOperation().execute();


		return view;
	}

	private void findViews(View rootView)
	{
		// Starting with an empty list keeps the size check in onPostExecute valid when the
		// response is rejected or unparsable.
		AdsAppJObjList = new ArrayList<JSONObject>();

		lvAdsApp = (ListView) rootView.findViewById(R.id.lvAdsApp);
		llytAdsApp = (LinearLayout) rootView.findViewById(R.id.llytAdsApp);

		tvNodataFound = (TextView) rootView.findViewById(R.id.tvNodataFound);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Utils.checkFullscreen = true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		Utils.checkFullscreen = false;
	}

	private class AdsAppReportOperation extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			//Progress Dialog
			Utils.pdialog(getActivity());
		}

		@Override
		protected String doInBackground(Void... params)
		{
			HashMap<String, String> KeyParams = new HashMap<String, String>();
			KeyParams.put(Constants.user_unique_id, Preferences.getUserId());

			// Sends the user id under Constants.user_unique_id; the raw response string goes to
			// onPostExecute.
			return Utils.ResponsePostMethod("Application/AppDownloadListAndroid", KeyParams);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			try
			{
				// Dismissed before parsing, so the dialog closes even when the response cannot be
				// read.
				Utils.pdialog_dismiss();
				try
				{
					// A response that is not JSON throws here; the inner catch handles it, and the
					// visibility check still runs.
					JSONObject Response = new JSONObject(result);
					if(Response.getString(Constants.flag).equals("true"))
					{
						// The list is rebuilt rather than appended to, so a response replaces any
						// earlier records.
						AdsAppJObjList = new ArrayList<JSONObject>();
						JSONArray jAdsAppArr = Response.getJSONArray(Constants.data);
						for(int i=0;i<jAdsAppArr.length();i++)
						{
							AdsAppJObjList.add(jAdsAppArr.getJSONObject(i));
						}

						adapter = new AdsReportAdapter(getActivity(), AdsAppJObjList);
						lvAdsApp.setAdapter(adapter);
					}
					else
					{
						Utils.ShowToast(getActivity(), Response.getString(Constants.message));
					}

				}catch(JSONException e){e.printStackTrace();}

				// A response with flag "false" leaves the list empty and shows tvNodataFound. A
				// response with one or more data entries hides it and shows llytAdsApp.
				if (AdsAppJObjList.size() == 0) {
					tvNodataFound.setVisibility(View.VISIBLE);
					llytAdsApp.setVisibility(View.GONE);
				}
				else{
					tvNodataFound.setVisibility(View.GONE);
					llytAdsApp.setVisibility(View.VISIBLE);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
