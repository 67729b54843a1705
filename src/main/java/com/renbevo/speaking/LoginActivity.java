/*
 * Presents a login screen that offers Naver, Kakao and Facebook sign-in and turns a successful
 * provider login into an app user session through TubeLoginManager. Each provider callback follows
 * the same path: get the provider profile, look up the user by id and provider name, join first if
 * no user comes back, then store the user with setUserInfo, whose result becomes isLogin. When
 * isLogin is true, updateLoginBox returns result code 2 with the user id under "USER_ID" and
 * finishes the activity. onCreate must set up the SDKs, callbacks and views before
 * checkLoginStatus, because an already stored login closes the screen at once.
 */
package com.renbevo.speaking;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.LoginButton;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.Utility;
import com.kakao.util.helper.log.Logger;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.ui.view.OAuthLoginButton;
import com.renbevo.speaking.manager.ToastManager;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.manager.XmlParser;
import com.renbevo.speaking.model.NaverUser;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Static and shared by every instance; onCreate assigns it, and both the handler and
     * ReqNaverUserInfo read it afterwards, including from the background thread.
     */
    static OAuthLogin naverOAuthLogin;
    /**
     * Kept in a field so that onDestroy removes the same instance that onCreate added to the Kakao
     * session.
     */
    private SessionCallback callback; // 카카오톡 콜백함수
    /**
     * These three values are passed to naverOAuthLogin.init in onCreate.
     */
    private static String OAUTH_CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
    private static String OAUTH_CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";
    private static String OAUTH_CLIENT_NAME = "네이버 아이디로 로그인";
    /**
     * Replaced on each facebookLoginOnClick; onActivityResult forwards results to whichever
     * instance is current.
     */
    private CallbackManager callbackManager; // 페이스북 콜백함수

    FrameLayout closeBtn;

    // NAVER
    OAuthLoginButton naverLoginBtn;
    /**
     * Filled by ReqNaverUserInfo.onPostExecute, which must happen before joinByNaver reads it.
     */
    NaverUser naverUser;

    // KAKAO
    LoginButton kakaoLoginBtn;

    // FACEBOOK
    Button facebookLoginBtn;

    User user;

    Button logoutBtn;

    /**
     * Written by checkLoginStatus, logout and each provider callback; updateLoginBox reads it to
     * pick the layout.
     */
    boolean isLogin = false;


    /**
     * The Naver SDK calls run with the login outcome; success starts the profile request, failure
     * shows the SDK's last error code and description in a toast.
     */
    private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            if (success) {
                Utils.log(" - NAVER LOGIN STATUS:" + naverOAuthLogin.getState(getApplicationContext()).toString());
                Utils.makeToast(getApplicationContext(), "네이버 계정으로 로그인에 성공하였습니다.");
                // The profile request runs in doInBackground, off the main thread; its result
                // comes back in onPostExecute on the main thread.
                new ReqNaverUserInfo().execute();

            } else {
                String errorCode = naverOAuthLogin.getLastErrorCode(getApplicationContext()).getCode();
                String errorDesc = naverOAuthLogin.getLastErrorDesc(getApplicationContext());
                Toast.makeText(getApplicationContext(), "errorCode:" + errorCode + ", errorDesc:" + errorDesc, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Compares view references; only the logout and close buttons register this listener in
        // onCreate.
        if (view == logoutBtn) {
            logout();
        } else if (view == closeBtn) {
            finish();
        }
    }

    private void logout() {
        // Local state changes only when TubeLoginManager reports success; otherwise the visible
        // buttons stay as they are.
        if(TubeLoginManager.logout(getApplicationContext())) {
            isLogin = false;
            updateLoginBox();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook gets every result first; Kakao then checks it, and if Kakao claims it, the
        // superclass is skipped.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the callback so the Kakao session no longer calls into this activity after it
        // is gone.
        Session.getCurrentSession().removeCallback(callback);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_login);
        // 페이스북 콜백 초기화
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Created before any login so onActivityResult always has a manager to forward to.
        callbackManager = CallbackManager.Factory.create();

        // 카카오톡 콜백 초기화
        callback = new SessionCallback();
        Session.getCurrentSession().addCallback(callback);
        // Can reopen a Kakao session that already exists, which reports back through
        // SessionCallback.onSessionOpened.
        Session.getCurrentSession().checkAndImplicitOpen();

        // 네이버 콜백 초기화
        naverOAuthLogin = OAuthLogin.getInstance();
        // Must run before the Naver button handler or the profile request use naverOAuthLogin.
        naverOAuthLogin.init(this, OAUTH_CLIENT_ID, OAUTH_CLIENT_SECRET, OAUTH_CLIENT_NAME);

        setActionbar();

        // 네이벼 버튼 초기화
        naverLoginBtn = (OAuthLoginButton) findViewById(R.id.naver_login_btn);
        naverLoginBtn.setOAuthLoginHandler(mOAuthLoginHandler);

        // 페이스북 버튼 초기화
        facebookLoginBtn = (Button) findViewById(R.id.facebook_login_btn);

        // No listener is set here; a Kakao login reports through the SessionCallback added above.
        kakaoLoginBtn = (LoginButton) findViewById(R.id.kakao_login_btn);

        logoutBtn = (Button) findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(this);

        closeBtn = (FrameLayout) findViewById(R.id.login_close);
        closeBtn.setOnClickListener(this);

        // Runs last because updateLoginBox touches all four buttons, which must already be found.
        checkLoginStatus();

    }

    public void updateLoginBox() {
        if (isLogin) {
            naverLoginBtn.setVisibility(View.GONE);
            kakaoLoginBtn.setVisibility(View.GONE);
            facebookLoginBtn.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.VISIBLE);
            // The id comes from the stored user info; finish follows right away, so a logged-in
            // state hands result 2 back to the caller instead of staying on this screen.
            setResult(2, new Intent().putExtra("USER_ID", TubeLoginManager.userInfo(getApplicationContext()).getId()));
            finish();
        } else {
            logoutBtn.setVisibility(View.GONE);
            naverLoginBtn.setVisibility(View.VISIBLE);
            kakaoLoginBtn.setVisibility(View.VISIBLE);
            facebookLoginBtn.setVisibility(View.VISIBLE);
        }
    }


    private void checkLoginStatus() {

        // Reads the stored login state; true closes the screen through updateLoginBox.
        this.isLogin = TubeLoginManager.isLogin(getApplicationContext());

        this.updateLoginBox();


    }

    // Get API hash key
    public String getHashKey() {
        // Hashes each signing signature with SHA and Base64-encodes it; the loop overwrites key,
        // so the last signature's hash is returned, and an empty string comes back if the package
        // or algorithm lookup fails.
        String key = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Utility.getKeyHash(getApplicationContext());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    // Button 페이스북 로그인버튼
    public void facebookLoginOnClick(View view) {
        // A fresh manager per click; the login result arrives later through onActivityResult,
        // which feeds this instance.
        callbackManager = CallbackManager.Factory.create();

        // Asks for read access to the public profile and email.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Requests the signed-in user's own profile with the token from the login
                        // result.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // Returns without touching isLogin, so the screen stays as
                                        // it is.
                                        if (object == null) { // the profile request failed
                                            Utils.log("FACEBOOK ERROR: " + response);
                                            return;
                                        }
                                        Utils.makeToast(getApplicationContext(), "페이스북 계정으로 로그인에 성공하였습니다.");
                                        Utils.log(" - FACEBOOK LOGIN: " + object.toString());

                                        try {
                                            String id = object.getString("id");
                                            String name = object.getString("name");
                                            // The picture address is built from the Facebook id
                                            // alone.
                                            String image = "https://graph.facebook.com/" + id + "/picture";
                                            // A null result means no account exists yet for this
                                            // id and provider, so the join branch runs.
                                            User user = TubeLoginManager.userInfo(getApplicationContext(), id, "facebook");
                                            Utils.log(" - FACEBOOK user: " + user);

                                            if (user != null) { // login;
                                                isLogin = TubeLoginManager.setUserInfo(getApplicationContext(), user);
                                            } else { // join && login
                                                // Fixed age and gender are sent because the profile
                                                // fields for them are not read here.
                                                String age = "00";
                                                String gender = "-";
                                                String token = getToken();
                                                String joinResult = TubeLoginManager.join(getApplicationContext(), id, age, gender, token, name, image, "facebook");
                                                // Only the exact string "SUCCESS" counts; any other
                                                // result leaves isLogin unchanged.
                                                if (joinResult.equals("SUCCESS")) {
                                                    User loginUser = TubeLoginManager.userInfo(getApplicationContext(), id, "facebook");
                                                    isLogin = TubeLoginManager.setUserInfo(getApplicationContext(), loginUser);
                                                }
                                            }

                                            if(isLogin) {
                                                updateLoginBox();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Only id and name are read from the returned fields.
                        parameters.putString("fields", "id,name,email,gender,birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    // A cancelled login leaves the screen unchanged.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Utils.log("FACEBOOK ERROR: " + exception.getMessage());
                    }

                }
        );


    }

    /**
     * Sends the parsed Naver profile to TubeLoginManager.join and returns its result string;
     * onPostExecute checks it for "SUCCESS".
     */
    public String joinByNaver() {
        String id = naverUser.getId();
        String gender = naverUser.getGender();
        String nickname = naverUser.getName();
        String image = naverUser.getImage();
        String age = "";
        try {
            // Keeps the part before the first underscore, so "20_29" gives "20"; a null age
            // throws, is logged, and age stays empty.
            age = naverUser.getAge().split("_")[0];
        } catch (Exception e) {
            Utils.log("ERROR: " + e.getMessage());
        }

        String token = getToken();

        String joinResult = TubeLoginManager.join(getApplicationContext(), id, age, gender, token, nickname, image, "naver");

        return joinResult;

    }

    public void setActionbar() {

    }

    /**
     * Every join call in this class receives this token.
     */
    public String getToken() {
        String token = "";
        return token;
    }

    // Naver 유저 정보 요청
    private class ReqNaverUserInfo extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... strings) {
            Utils.log(" - NAVER LOGIN INFO");
            // The response is XML, which XmlParser turns into a NaverUser.
            String url = "https://openapi.naver.com/v1/nid/getUserProfile.xml";
            String at = naverOAuthLogin.getAccessToken(getApplicationContext());
            // Returns the response body as a string for onPostExecute.
            return naverOAuthLogin.requestApi(getApplicationContext(), at, url);
        }

        @Override
        protected void onPostExecute(String content) {
            try {
                // A parse failure or a null profile lands in the catch below, which shows a retry
                // toast.
                naverUser = XmlParser.parser(content);

                User user = TubeLoginManager.userInfo(getApplicationContext(), naverUser.getId(), "naver");

                if(user != null) {
                    isLogin = TubeLoginManager.setUserInfo(getApplicationContext(), user);
                } else {
                    if(joinByNaver().equals("SUCCESS")) {
                        User loginUser = TubeLoginManager.userInfo(getApplicationContext(), naverUser.getId(), "naver");
                        isLogin = TubeLoginManager.setUserInfo(getApplicationContext(), loginUser);
                    }
                }
            }catch (Exception e) {
                ToastManager.showToast(getApplicationContext(), "다시 시도해주세요.");
            }

            // Runs whether or not the block above threw, so a failed attempt leaves isLogin at its
            // earlier value.
            if(isLogin) {
                updateLoginBox();
            }

        }
    }

    // 카카오톡 성공 콜백 메소드
    private class SessionCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {

            // Asks Kakao for the logged-in user's profile once the session is open.
            UserManagement.getInstance().me(new MeV2ResponseCallback() {
                @Override
                public void onSuccess(MeV2Response result) {
                    Logger.d("user id : " + result.getId());
                    Utils.log(" - KAKAO LOGIN SUCCESS");
                    Utils.makeToast(getApplicationContext(), "카카오톡 계정으로 로그인에 성공하였습니다.");

                    // The success toast above shows even when no account is present, but nothing
                    // further happens in that case.
                    if (result.getKakaoAccount() != null) {
                        Map<String, String> propertis = result.getProperties();
                        // Turns the numeric id into text, so 12345 becomes "12345".
                        String id = "" + result.getId();
                        // The map returns null when the property is absent, and that null is
                        // passed on to join.
                        String nickname = propertis.get("nickname");

                        // Turns a missing thumbnail into an empty string.
                        String image = StringUtils.defaultString(propertis.get("thumbnail_image"));
                        Utils.log(" - PROPERTY: " + id + ", " + nickname + ", " + image);


                        // Accounts here are keyed by id together with the provider name
                        // "kakaoTalk".
                        User user = TubeLoginManager.userInfo(getApplicationContext(), id, "kakaoTalk");
                        if (user != null) { // login;
                            isLogin = TubeLoginManager.setUserInfo(getApplicationContext(), user);
                        } else { // join && login
                            String age = "00";
                            String gender = "-";
                            String token = getToken();
                            String joinResult = TubeLoginManager.join(getApplicationContext(), id, age, gender, token, nickname, image, "kakaoTalk");
                            if (joinResult.equals("SUCCESS")) {
                                User loginUser = TubeLoginManager.userInfo(getApplicationContext(), id, "kakaoTalk");
                                isLogin = TubeLoginManager.setUserInfo(getApplicationContext(), loginUser);
                            }
                        }

                        Utils.log("IS_LOGIN: " + isLogin);

                        if(isLogin) {
                            updateLoginBox();
                        }
                    }
                }

                // A closed session during the profile request changes nothing on screen.
                @Override
                public void onSessionClosed(ErrorResult errorResult) {

                }
            });
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            // Logs the failure message together with the app's signing-key hash from getHashKey.
            if (exception != null) {
                Utils.log(" KAKAO FAIL" + exception.getMessage() + ", KEY:" + getHashKey());
            }
        }
    }

}
