/*
 * Shows one photo full screen. The caller passes the photo as JSON text in the photosObj extra,
 * and its image value is handed to Utils.loadImage for an ImageView built in code and scaled to
 * fit inside the screen.
 */
package com.talviza.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.talviza.utils.Constants;
import com.talviza.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/** One photo of the grid over the whole screen, with the "title" extra as its title. */
public class PhotosFullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView ivPhoto = new ImageView(this);
        ivPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(ivPhoto);
        setTitle(getIntent().getStringExtra("title"));
        try {
            // If photosObj is not valid JSON or has no image key, the exception is logged and the
            // view stays blank.
            Utils.loadImage(ivPhoto, new JSONObject(getIntent().getStringExtra("photosObj")).getString(Constants.image));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
