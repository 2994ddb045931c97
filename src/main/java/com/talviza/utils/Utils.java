package com.talviza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talviza.DiwaliSpecialApplication;
import com.talviza.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shared helpers: the server call, dialogs and toasts, dates, and the ads. Also holds the app
 * settings that the first screen loads and the ad state that the screens share.
 */
public class Utils {

    // App settings from the server (Constants.app_setting)
    public static String remove_packageName = "";
    public static int active_version_code = 0;
    public static boolean is_hard_update = false;
    public static boolean genderAppInstall = false;

    // Ad state shared by the screens
    public static boolean checkFullscreen = false;
    public static boolean isImpressionRun = false;
    public static int impressionSecond = 0;
    public static boolean isSpecificFullScreenLoad = false;

    private static ProgressDialog progressDialog;

    public static boolean isNetworkAvailable(Context context, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && showMessage) {
            ShowToast(context, context.getString(R.string.NoInternet));
        }
        return available;
    }

    /** Posts the parameters as a form to the server's action and returns the reply body, or "" when the call fails. */
    public static String ResponsePostMethod(String action, HashMap<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(Constants.BASE_URL + action).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Loads the image at the address into the view, unless the view was given another address meanwhile. */
    public static void loadImage(final ImageView imageView, final String address) {
        imageView.setTag(address);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try (InputStream in = new URL(address).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (address.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void pdialog(Context context) {
        pdialog_dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.PleaseWait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void pdialog_dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void ShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** An alert with an OK button that starts the intent, if any, and finishes the activity when finish is set. */
    public static void displayAlertFinish(final Activity activity, String title, String message, final boolean finish, final Intent intent) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setCancelable(false)
                .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                        if (finish) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    public static String getMilliSecondsToDate(String milliSeconds, String dateFormat) {
        return new SimpleDateFormat(dateFormat).format(new Date(Long.parseLong(milliSeconds)));
    }

    /** The date of a milliseconds string, or "" when it holds no number. */
    public static String longToDate(String milliSeconds) {
        try {
            return getMilliSecondsToDate(milliSeconds, "dd MMM yyyy hh:mm a");
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static void keyBoardHide(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The installed app's label, or the package name when it is not installed. */
    public static String getPackagenameToAppname(String packageName) {
        PackageManager manager = DiwaliSpecialApplication.getInstance().getPackageManager();
        try {
            return manager.getApplicationLabel(manager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static boolean isDownloadFromStore(Context context) {
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    private static void openStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /** An update dialog whose button opens the store; a hard update cannot be put off. */
    public static void showUpdateDialog(final Activity activity, boolean isHardUpdate, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(message)
                .setCancelable(!isHardUpdate)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore(activity);
                    }
                });
        if (!isHardUpdate) {
            builder.setNegativeButton(R.string.Cancel, null);
        }
        builder.show();
    }

    /** Asks a user who did not install from the store to download the app there. */
    public static void DownloadApplication(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(R.string.DownloadFromStore)
                .setPositiveButton(R.string.Download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore(activity);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    /** The ad id at the index of the first key's array, else of the second's; "" when neither has one. */
    private static String adId(String firstKey, String secondKey, int index) {
        for (String key : new String[]{firstKey, secondKey}) {
            try {
                String id = new JSONArray(key).optString(index);
                if (!id.isEmpty()) {
                    return id;
                }
            } catch (JSONException e) {
                // an empty key holds no array
            }
        }
        return "";
    }

    /**
     * Shows a banner in each container that is given: banner1 from Key1 or Key2, banner from Key5
     * or Key6. A container without an ad id is hidden.
     */
    public static void BannerAdLoad(int index, LinearLayout banner, LinearLayout banner1, Context context, boolean isImpression) {
        showBanner(banner, adId(Preferences.getKey5(), Preferences.getKey6(), index), context, isImpression);
        showBanner(banner1, adId(Preferences.getKey1(), Preferences.getKey2(), index), context, isImpression);
    }

    private static void showBanner(LinearLayout container, String adId, Context context, boolean isImpression) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (adId.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(context);
        adView.setAdUnitId(adId);
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        startImpression(isImpression);
    }

    /** Loads and shows a full-screen ad from Key3 or Key4. */
    public static void FullScreenAdLoad(int index, Context context, boolean isImpression) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId(Preferences.getKey3(), Preferences.getKey4(), index));
        interstitialAd.loadAd();
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            startImpression(isImpression);
        }
    }

    /** An ad shown as an impression starts the impression timer; leaving the app resets it. */
    private static void startImpression(boolean isImpression) {
        if (isImpression && !isImpressionRun) {
            isImpressionRun = true;
            impressionSecond = 0;
        }
    }

    /** Shows one full-screen ad once the stored minimum ad seconds have passed, while the timed load is on. */
    public static void showFullscreenSpecificMinuteLoad() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSpecificFullScreenLoad) {
                    FullScreenAdLoad(0, DiwaliSpecialApplication.getInstance(), false);
                }
            }
        }, Preferences.getMinSecond() * 1000);
    }
}
