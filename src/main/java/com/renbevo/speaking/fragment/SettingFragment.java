/*
 * Settings screen for a logged-in user: a feedback email, a push-notification toggle, logout,
 * account withdrawal, FAQ, and the app's store page. onCreateView initialises the shared
 * OAuthLogin instance, wires every button to onClick, shows the version name, and then calls
 * checkAuth. checkAuth either loads the user id and push state or sends the host MainActivity to
 * its login fragment. The push toggle flips its two icons at once and, when USER_ID is known,
 * AsyncApiTask sends "Y" or "N" to the server and sets the icons again from the value it sent.
 * Withdrawal asks for confirmation, fires a secession request, logs out and returns to the home
 * fragment.
 */
package com.renbevo.speaking.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.naverlogin.OAuthLogin;
import com.renbevo.speaking.MainActivity;
import com.renbevo.speaking.PopupActivity;
import com.renbevo.speaking.R;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.utils.HttpUtil;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private View mainLayout;
    LinearLayout sendMail;
    TextView appVersion;
    String version;
    Context mContext;
    LinearLayout logoutBtn;
    LinearLayout exitBtn;
    LinearLayout faqBtn;
    LinearLayout appVersionBtn;

    /**
     * Exactly one of these two icons is visible at a time; pushOnBtn showing means push is
     * enabled.
     */
    ImageView pushOnBtn;
    ImageView pushOffBtn;

    /**
     * Stays empty until checkAuth finds a logged-in user; while it is empty, the push toggle
     * changes only the icons and nothing is sent to the server.
     */
    String USER_ID = "";

    /**
     * Static and shared across instances; it is re-initialised with the values below on every
     * onCreateView.
     */
    static OAuthLogin mOAuthLoginInstance;
    /**
     * client 정보를 넣어주세요
     */
    private static String OAUTH_CLIENT_ID = "YOUR_CLIENT_ID";
    private static String OAUTH_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    private static String OAUTH_CLIENT_NAME = "네이버 아이디로 로그인";

    @Override
    public void onClick(View view) {
        if(view == sendMail){
            // Null if the package lookup in onCreateView failed, in which case the concatenation
            // writes "null" into the body.
            String version = this.version;
            String BR = "\n";
            String W = " - ";
            // Pre-fills the email with the app version and the device model, manufacturer and OS
            // release, followed by an empty line for the user's message.
            String mailBody =
                    "이용해 주셔서 감사합니다^^ "+BR+"불편한 점이나 개선 사항이 있으시면 의견 남겨주세요."+BR+BR+
                    W+"앱 버전: "+version+
                    BR+ W+"단말기 정보: "+Build.MODEL+", "+Build.MANUFACTURER+", "+Build.VERSION.RELEASE+
                    BR+ W+"받는 사람: contact@mail.example "+
                    BR+ W+"문의 내용: ";

            // ACTION_SENDTO with a mailto URI targets email apps only.
            Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:contact@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "스피킹 튜브 - 문의 및 개선 사항");
            intent.putExtra(Intent.EXTRA_TEXT,mailBody);
            startActivity(intent);
        }else if(view == pushOnBtn){
            // Tapping the "on" icon turns push off: the icons flip first, then "N" is sent.
            pushOnBtn.setVisibility(View.GONE);
            pushOffBtn.setVisibility(View.VISIBLE);
            if(!USER_ID.isEmpty()){
                (new AsyncApiTask()).execute(USER_ID, "N");
            }
        }else if(view == pushOffBtn){
            // The mirror case: shows the "on" icon and sends "Y".
            pushOnBtn.setVisibility(View.VISIBLE);
            pushOffBtn.setVisibility(View.GONE);
            if(!USER_ID.isEmpty()){
                (new AsyncApiTask()).execute(USER_ID, "Y");
            }
        }else if(view == logoutBtn){
            // The cast below requires the host Activity to be MainActivity.
            TubeLoginManager.logout(getActivity());
            ((MainActivity)getActivity()).showHomeFragment();
        }else if(view == exitBtn){
            showConfirm();
        }else if(view == faqBtn){
            Intent intent = new Intent(mContext, PopupActivity.class);
            intent.putExtra("TYPE", "faq");
            startActivity(intent);
        }else if(view == appVersionBtn){
            // The same package name is used for both the store-app URI and the web URI.
            String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
            try {
                // Tries the store app's market scheme first; if no app handles it, the catch opens
                // the web page instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * The dialog cannot be dismissed with Back or by touching outside it, so only "yes" or "no"
     * closes it.
     */
    private void showConfirm(){
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
        builder.setMessage("탈퇴시 모든 개인정보가 삭제되며 탈퇴한 ID로는 재가입이 불가합니다.")
                .setCancelable(false)
                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Any exception from the request is swallowed, so logout and the
                            // return home happen whatever the request's outcome.
                            HttpUtil.asyncRequest("http://service.example/svc/api/user/secession?id="+ TubeLoginManager.userInfo(getActivity()).getId());
                        }catch(Exception ex){}
                        TubeLoginManager.logout(getActivity());
                        ((MainActivity)getActivity()).showHomeFragment();
                    }
                })
                .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("정말로 탈퇴하시겠습니까?");
        alert.show();
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainLayout = inflater.inflate(R.layout.fragment_setting, container, false);

        // The OAuth instance is set up before any of the click handlers can run.
        mOAuthLoginInstance = OAuthLogin.getInstance();
        mOAuthLoginInstance.init(getActivity(), OAUTH_CLIENT_ID, OAUTH_CLIENT_SECRET, OAUTH_CLIENT_NAME);

        mContext = getContext();

        sendMail = (LinearLayout) mainLayout.findViewById(R.id.send_mail_btn);
        sendMail.setOnClickListener(this);

        appVersion = (TextView) mainLayout.findViewById(R.id.version_info);
        try {
            // If the lookup throws NameNotFoundException, version stays null and the label keeps
            // its layout text.
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0 ).versionName;
            appVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
        }

        pushOnBtn = (ImageView) mainLayout.findViewById(R.id.push_on);
        pushOnBtn.setOnClickListener(this);
        pushOffBtn = (ImageView) mainLayout.findViewById(R.id.push_off);
        pushOffBtn.setOnClickListener(this);

        logoutBtn = (LinearLayout) mainLayout.findViewById(R.id.setting_logout_btn);
        logoutBtn.setOnClickListener(this);

        exitBtn = (LinearLayout) mainLayout.findViewById(R.id.setting_exit_btn);
        exitBtn.setOnClickListener(this);

        appVersionBtn = (LinearLayout) mainLayout.findViewById(R.id.version_btn);
        appVersionBtn.setOnClickListener(this);

        faqBtn = (LinearLayout) mainLayout.findViewById(R.id.faq_btn);
        faqBtn.setOnClickListener(this);

        // Called last because it sets the visibility of the push icons found above.
        checkAuth();

        return mainLayout;
    }

    private void goBackLoginPage(){
        ((MainActivity)getActivity()).showLoginFragment();
    }

    private void checkAuth(){
        if(TubeLoginManager.isLogin(getActivity())){
            User user = TubeLoginManager.userInfo(getActivity());
            USER_ID = user.getId();
            // Only "Y" shows push as on; any other value shows it as off.
            if(user.getPushYn().equals("Y")){
                pushOnBtn.setVisibility(View.VISIBLE);
                pushOffBtn.setVisibility(View.GONE);
            }else{
                pushOnBtn.setVisibility(View.GONE);
                pushOffBtn.setVisibility(View.VISIBLE);
            }
        }else{
            // Without a login, control passes to MainActivity's login fragment, and the views
            // wired above stay unpopulated.
            goBackLoginPage();
        }
    }

    /**
     * Expects params[0] to be the user id and params[1] to be the "Y" or "N" flag.
     */
    private class AsyncApiTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String userId = params[0];
            String pushYn = params[1];
            try {
                // Both values are appended unchanged to the query string of the update URL.
                HttpUtil.request("http://service.example/svc/api/user/update/pushyn?id="+userId+"&pushyn="+pushYn);}
            catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the requested flag even when the request failed, so the icons always show
            // the state the user chose.
            return pushYn;
        }
        protected void onPostExecute(String pushYn) {
            // For example, "N" leaves pushOffBtn visible and hides pushOnBtn.
            if(pushYn.equals("Y")) {
                pushOnBtn.setVisibility(View.VISIBLE);
                pushOffBtn.setVisibility(View.GONE);
            }else{
                pushOnBtn.setVisibility(View.GONE);
                pushOffBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
