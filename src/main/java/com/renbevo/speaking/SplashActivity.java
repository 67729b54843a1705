/*
 * Shows a splash screen fetched from the server, then moves on to the main screen. LoadSplash
 * downloads the splash settings in the background, keeps only the enabled entries and picks one at
 * random. That entry sets the background, and the "u" type also shows update and total video
 * counts. LoadSplash then starts HideSplash, which waits about two seconds off the main thread
 * before opening MainActivity and finishing this screen. The handoff happens even when loading or
 * display fails, so the app always leaves the splash.
 */
package com.renbevo.speaking;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renbevo.speaking.model.HomeSplash;
import com.renbevo.speaking.model.Splash;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.Utils;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    FrameLayout layout;
    TextView allVideoCnt;
    TextView newVideoCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        layout = (FrameLayout) findViewById(R.id.splash_page);
        allVideoCnt = (TextView) findViewById(R.id.all_video_cnt);
        newVideoCnt = (TextView) findViewById(R.id.new_video_cnt);

        getSupportActionBar().hide();


        new LoadSplash().execute();
    }

    public void setActionbar() {
        getSupportActionBar().hide();
    }

    @Override
    public void onClick(View view) {

    }

    private class LoadSplash extends AsyncTask<String, Void, HomeSplash> {

        @Override
        protected HomeSplash doInBackground(String... args) {
            HomeSplash homeSplash = new HomeSplash();

            try {
                String url = "http://videoservice.example/svc/api/splash/list";
                String res = HttpUtil.requestWithRedirect(url);
                Utils.log(res);

                // The response is read as an object with "new", "cnt" and "splash" keys. If a cast
                // or lookup fails, the exception is caught and homeSplash keeps whatever was set
                // before the failure.
                Map<String, Object> m = (Map<String, Object>) JsonUtil.convertJsonStrToObject(res);
                homeSplash.setUpdateList((List<String>) m.get("new"));
                homeSplash.setCnt((String) m.get("cnt"));

                List<Object> objs = (List<Object>) m.get("splash");
                for(Object o: objs) {
                    Splash splash = (Splash) JsonUtil.convertToCustomObject(o, Splash.class);
                    // Only entries whose useYn value is "Y" are candidates for display.
                    if(splash.getUseYn().equals("Y"))
                        homeSplash.addSplash(splash);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            return homeSplash;
        }

        @Override
        protected void onPostExecute(HomeSplash homeSplash) {
            try {
                // get random
                if(homeSplash.getSplashList().size() > 0) {
                    Random r = new Random();
                    int idx = r.nextInt(homeSplash.getSplashList().size());

                    String type = ((Splash) homeSplash.getSplashList().get(idx)).getType();
                    if (type.equalsIgnoreCase("u")) {  //update
                        List<String> us = homeSplash.getUpdateList();
                        StringBuffer sb = new StringBuffer();
                        for (String u : us) {
                            // Each update entry gets its colons replaced by " +" and is put on its
                            // own line; for example, "Drama:3" becomes "Drama +3".
                            String res = u.replace(":", " +");
                            sb.append(res + "\n");
                        }

                        layout.setBackgroundResource(R.drawable.splash_u);

                        newVideoCnt.setText(sb.toString());
                        allVideoCnt.setText(homeSplash.getCnt());
                    } else if (type.equalsIgnoreCase("f")) {
                        layout.setBackgroundResource(R.drawable.splash_f);
                    } else if (type.equalsIgnoreCase("d")) {
                        layout.setBackgroundResource(R.drawable.splash_d);
                    }

                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            // Started outside the try block so that the move to the main screen happens even when
            // showing the splash throws.
            new HideSplash().execute();

            super.onPreExecute();
        }
    }

    private class HideSplash extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                // The delay runs on the background thread, so the splash stays visible and
                // responsive while it waits.
                Thread.sleep(2000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPreExecute();

            // MainActivity is started and the splash then finishes, so pressing back from the main
            // screen does not return to it.
            Intent i = new Intent(getApplication(), MainActivity.class);
            startActivity(i);
            finish();
        }

    }

}
