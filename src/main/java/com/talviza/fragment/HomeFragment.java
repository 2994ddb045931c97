/*
 * Shows two paged photo grids, one for admin photos and one for user photos, with tab buttons that
 * switch which grid is visible. onCreateView locks orientation and calls findViews, which resets
 * the shared static lists, page counters and adapters and wires the listeners, then starts a
 * PhotosOperation for the admin tab. Each PhotosOperation posts its tab's next page number,
 * appends the returned items to that tab's static list and advances the tab's page counter. Scroll
 * listeners start another operation when a grid reaches its last item, guarded by per-tab flags.
 * Tapping a cell opens PhotosFullScreenActivity with that item's JSON and position.
 */
package com.talviza.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talviza.R;
import com.talviza.activity.FirstScreenActivity;
import com.talviza.activity.PhotosFullScreenActivity;
import com.talviza.adapter.PhotosAdapter;
import com.talviza.utils.Constants;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private GridView gridPhotosAdmin, gridPhotosUser;
    /**
     * These are public static lists. findViews replaces both with empty lists each time the view
     * is created, so items from an earlier view are dropped, and both tabs start again at page 1
     * with new adapters.
     */
    public static ArrayList<JSONObject> AdminPhotosObjList;
    public static ArrayList<JSONObject> UserPhotosObjList;
    private LinearLayout llytNodata;
    private ImageButton ibtnRefresh;
    private Button btnByAdmin, btnByUser, btnUploadPhoto;
    /**
     * The current tab, "admin" or "user". It picks the list, counter and flag that a new
     * PhotosOperation uses, and it is passed to the full-screen activity. The initial empty value
     * is replaced in onCreateView before the first task is made.
     */
    private String type = "";
    private PhotosAdapter adapterAdmin, adapterUser;
    /**
     * The next page number to request for each tab. Both start at 1, and onPostExecute adds 1
     * after each successful response, so the first load asks for page 1 and the next for page 2.
     */
    private int pageCountAdmin = 1, pageCountUser = 1;
    /**
     * Set to true while a scroll-triggered load is running and after a response with no items.
     * While it is true, reaching the end of that grid starts nothing. Refresh and tab clicks do
     * not check it.
     */
    private Boolean adminFlag = false, userFlag = false;
    /**
     * These start false, turn true at the grid's first scroll-state change and never go back. As a
     * result, onScroll calls made while the grid first lays out its items load nothing until the
     * user has actually scrolled.
     */
    private Boolean isScrollChangeAdmin = false, isScrollChangeUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Sensor portrait lets the screen flip between the two portrait directions but not turn to
        // landscape.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // findViews must run before btnUploadPhoto is read below, because it is the method that
        // looks up that view and the others.
        findViews(view);
        type = "admin";
        // The upload button shows only when Preferences.getIsSkipUser() returns true. Its click
        // leads to the login/register prompt in onClick.
        if (Preferences.getIsSkipUser())
            btnUploadPhoto.setVisibility(View.VISIBLE);
        else
            btnUploadPhoto.setVisibility(View.GONE);

        if (Utils.isNetworkAvailable(getActivity(), true)) {
            // The thread pool executor lets this request run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor. Because type is "admin" at this
            // point, this loads the first admin page.
            new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches request the same portrait setting, so any orientation reported here is
        // answered by asking for portrait again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    private void findViews(View rootView) {

        // New lists and null adapters make the next PhotosOperation for each tab build a fresh
        // adapter for this view.
        AdminPhotosObjList = new ArrayList<>();
        UserPhotosObjList = new ArrayList<>();
        adapterAdmin = adapterUser = null;
        pageCountAdmin = pageCountUser = 1;
        llytNodata = (LinearLayout) rootView.findViewById(R.id.llytNodata);
        gridPhotosAdmin = (GridView) rootView.findViewById(R.id.gridPhotosAdmin);
        gridPhotosUser = (GridView) rootView.findViewById(R.id.gridPhotosUser);
        ibtnRefresh = (ImageButton) rootView.findViewById(R.id.ibtnRefresh);
        btnByAdmin = (Button) rootView.findViewById(R.id.btnByAdmin);
        btnByUser = (Button) rootView.findViewById(R.id.btnByUser);
        btnUploadPhoto = (Button) rootView.findViewById(R.id.btnUploadPhoto);

        // Refresh loads the next page of whichever tab is current. It uses the same counter as
        // scrolling, so it appends a page rather than reloading page 1.
        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        btnUploadPhoto.setOnClickListener(this);
        btnByAdmin.setOnClickListener(this);
        btnByUser.setOnClickListener(this);
        // The position indexes straight into AdminPhotosObjList, the list the admin adapter was
        // built on. If the index is out of range or the start fails, the exception is caught and
        // only printed.
        gridPhotosAdmin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent i = new Intent(getActivity(), PhotosFullScreenActivity.class);
                    i.putExtra("photosObj", AdminPhotosObjList.get(position).toString());
                    i.putExtra("title", getString(R.string.ByAdmin));
                    i.putExtra("type", type);
                    i.putExtra("position", position);
                    startActivity(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The title comes from the item's user_name field. If that field is missing, getString
        // throws JSONException, the catch prints it, and no activity opens.
        gridPhotosUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent i = new Intent(getActivity(), PhotosFullScreenActivity.class);
                    i.putExtra("photosObj", UserPhotosObjList.get(position).toString());
                    i.putExtra("title", UserPhotosObjList.get(position).getString(Constants.user_name));
                    i.putExtra("type", type);
                    i.putExtra("position", position);
                    startActivity(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        gridPhotosAdmin.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScrollChangeAdmin = true;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the first visible index plus the visible count equals
                // the total. For example, with 10 items, first visible 6 and 4 visible, 6+4=10
                // triggers a load. An empty grid, with a total of 0, never triggers one.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && totalItemCount != 0) {
                    if (isScrollChangeAdmin) {
                        if (!adminFlag) {
                            // The flag is set before the task starts, so the many onScroll calls
                            // made while the last row stays visible start only one request.
                            // onPostExecute clears the flag when the page had items.
                            adminFlag = true;
                            if (Utils.isNetworkAvailable(getActivity(), true)) {
                                new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
            }
        });

        gridPhotosUser.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScrollChangeUser = true;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Uses the same end test and guard as the admin grid, with the user flag and the
                // user counter.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && totalItemCount != 0) {
                    if (isScrollChangeUser) {
                        if (!userFlag) {
                            userFlag = true;
                            if (Utils.isNetworkAvailable(getActivity(), true)) {
                                new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    @Override
    public void onClick(View v) {
        // Each tab button sets type, swaps the button colours so the chosen tab is white with
        // accent text, and shows its grid. It loads only while that tab's list is still empty, so
        // a tab with items keeps its loaded pages.
        if (v == btnByAdmin) {
            type = "admin";
            btnByAdmin.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            btnByUser.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            btnByAdmin.setTextColor(getResources().getColor(R.color.colorAccent));
            btnByUser.setTextColor(getResources().getColor(R.color.colorWhite));
            gridPhotosAdmin.setVisibility(View.VISIBLE);
            gridPhotosUser.setVisibility(View.GONE);
            if (AdminPhotosObjList.size() == 0) {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

        } else if (v == btnByUser) {
            type = "user";
            btnByAdmin.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            btnByUser.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            btnByAdmin.setTextColor(getResources().getColor(R.color.colorWhite));
            btnByUser.setTextColor(getResources().getColor(R.color.colorAccent));
            gridPhotosUser.setVisibility(View.VISIBLE);
            gridPhotosAdmin.setVisibility(View.GONE);
            if (UserPhotosObjList.size() == 0) {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new PhotosOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else if (v == btnUploadPhoto) {
            // The intent to FirstScreenActivity carries FLAG_ACTIVITY_CLEAR_TOP. It is not started
            // here but handed, together with the login/register strings, to
            // Utils.displayAlertFinish.
            Intent i = new Intent(getActivity(), FirstScreenActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Utils.displayAlertFinish(getActivity(), getString(R.string.LoginRegisterRequire), getString(R.string.RegisterUploadPhoto), true, i);
        }
    }

    /**
     * Loads one page for the captured tab. onPreExecute shows the progress dialog on the UI thread
     * and doInBackground posts the request off it. onPostExecute then runs back on the UI thread
     * and updates the list, grid and counters.
     */
    public class PhotosOperation extends AsyncTask<Void, Void, String> {

        /**
         * The tab this request is for, taken when the task is made, so that a tab switch while it
         * runs does not put its page in the other tab.
         */
        private final String type = HomeFragment.this.type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.type, type);
            // The page counter is read when the background work runs, not when the task is made.
            // Only onPostExecute advances it.
            if (type.equals("admin"))
                KeyParams.put(Constants.page, String.valueOf(pageCountAdmin));
            else if (type.equals("user"))
                KeyParams.put(Constants.page, String.valueOf(pageCountUser));

            // Each request sends a limit of 10 items.
            KeyParams.put(Constants.limit, "10");
            return Utils.ResponsePostMethod(Constants.Images_List, KeyParams);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The inner catch handles only JSONException, so Utils.pdialog_dismiss still runs
            // after a parse failure. Any other exception skips past the dismiss to the outer
            // catch.
            try {
                try {
                    final JSONObject Response = new JSONObject(result);
                    // The flag is compared as the string "true". Any other value shows the
                    // response's message as a toast and leaves lists, flags and counters
                    // unchanged.
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray data = Response.getJSONArray(Constants.data);
                        // an empty page means there is nothing more to load
                        if (type.equals("admin")) {
                            if (data.length() > 0) {
                                adminFlag = false;
                            } else
                                adminFlag = true;
                        } else if (type.equals("user")) {
                            if (data.length() > 0) {
                                userFlag = false;
                            } else
                                userFlag = true;
                        }

                        // Items are appended, so the static list grows by one page per successful
                        // response.
                        for (int i = 0; i < data.length(); i++) {

                            if (type.equals("admin")) {
                                AdminPhotosObjList.add(data.getJSONObject(i));
                            } else if (type.equals("user")) {
                                UserPhotosObjList.add(data.getJSONObject(i));
                            }
                        }

                        if (type.equals("admin")) {
                            // The first visible position is taken before the adapter changes, so
                            // the grid can be put back near where the user was.
                            int currentPosition = gridPhotosAdmin.getFirstVisiblePosition();

                            // The first page builds an adapter around the static list. Later pages
                            // hand the list to addAll on the existing adapter and then notify it.
                            if (adapterAdmin == null) {
                                adapterAdmin = new PhotosAdapter(getActivity(), AdminPhotosObjList,false);
                                gridPhotosAdmin.setAdapter(adapterAdmin);
                            } else {
                                adapterAdmin.addAll(AdminPhotosObjList);
                                adapterAdmin.notifyDataSetChanged();
                            }
                            // A counter still at 1 means this was the first page, so the grid is
                            // not repositioned. Otherwise it jumps to the saved position plus one
                            // with no top offset; for example, first visible 6 puts item 7 at the
                            // top.
                            if (pageCountAdmin!=1){
                                gridPhotosAdmin.setSelectionFromTop(currentPosition + 1, 0);
                            }
                            // The counter advances after every successful response, including one
                            // with no items, so the next request asks for the following page.
                            pageCountAdmin++;

                        } else if (type.equals("user")) {
                            int currentPosition = gridPhotosUser.getFirstVisiblePosition();
                            if (adapterUser == null) {
                                adapterUser = new PhotosAdapter(getActivity(), UserPhotosObjList,false);
                                gridPhotosUser.setAdapter(adapterUser);
                            } else {
                                adapterUser.addAll(UserPhotosObjList);
                                adapterUser.notifyDataSetChanged();
                            }
                            if (pageCountUser!=1){
                                gridPhotosUser.setSelectionFromTop(currentPosition + 1, 0);
                            }
                            pageCountUser++;
                        }

                    } else {
                        Utils.ShowToast(getActivity(), Response.getString(Constants.message));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.pdialog_dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
