/*
 * Keeps the signed-in user's profile in shared preferences as one "@"-joined string and refreshes
 * it from the app's server. getUserInfoByCallBack returns the cached user when there is one.
 * Otherwise it has ReqNaverApiTask read the login profile, takes the id from its XML, and
 * UserInfoApiTask fetches the server record, stores it and reports it through the callback. The
 * async tasks read the static mContext and mCallBack, so each entry point sets them before
 * starting a task, and a later call replaces them for tasks still running.
 */
package com.renbevo.speaking.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceID;
import com.nhn.android.naverlogin.OAuthLogin;
import com.renbevo.speaking.handler.AsyncCallBack;
import com.renbevo.speaking.model.CallBackEvent;
import com.renbevo.speaking.model.NaverUser;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.Utils;

public class UserManager {

    /**
     * SharedPreferences file shared by getUserInfoByLocal and setUserInfoByLocal; the user string
     * lives under the key "USER_INFO".
     */
    public static final String PREF_NAME = "PREF";
    private static String OAUTH_CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
    private static String OAUTH_CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";
    private static String OAUTH_CLIENT_NAME = "네이버 아이디로 로그인";

    /**
     * Read by the tasks when they finish, so a task uses whatever context and callback were set
     * last.
     */
    private static Context mContext;
    private static OAuthLogin naverOAuthInstance;
    private static AsyncCallBack<CallBackEvent> mCallBack;

    /**
     * Does nothing without a cached user. mCallBack is left as an earlier call set it, so the task
     * reports to that callback if there is one.
     */
    public static void refreshUserInfo(Context context) {
        Utils.log("## REFRESH USERINFO");

        mContext = context;
        Utils.log("-1-");
        User user = getUserInfoByLocal(mContext);
        if (user != null) {
            new UserInfoApiTask().execute(user.getId());
        }
    }

    /**
     * With no cached user it clears the stored string and reports NO_USER at once, without any
     * request.
     */
    public static void refreshUserInfoWithCallBack(Context context, AsyncCallBack<CallBackEvent> callBack) {
        Utils.log("## REFRESH USERINFO CALLBACK");
        mContext = context;
        mCallBack = callBack;
        Utils.log("-2-");
        User user = getUserInfoByLocal(mContext);
        if (user != null) {
            new UserInfoApiTask().execute(user.getId());
        } else {
            CallBackEvent event = new CallBackEvent("NO_USER", null);
            setUserInfoByLocal(mContext, null);
            mCallBack.call(event);
        }
    }

    public static void getUserInfoByCallBack(Context context, final AsyncCallBack<CallBackEvent> callBack) {
        naverOAuthInstance = OAuthLogin.getInstance();
        // The login instance must be initialised before ReqNaverApiTask reads the access token
        // from it.
        naverOAuthInstance.init(context, OAUTH_CLIENT_ID, OAUTH_CLIENT_SECRET, OAUTH_CLIENT_NAME);
        mCallBack = callBack;
        mContext = context;

        User user = getUserInfoByLocal(context);

        Utils.log(" -  getUserInfoByCallBack: " + user);
        if (user == null) {
            new ReqNaverApiTask().execute();
        } else {
            CallBackEvent event = new CallBackEvent("USER", user);
            mCallBack.call(event);
        }

    }

    /**
     * Rebuilds a User by position: id, nickname, image, pass type, end date, push flag. An empty
     * string gives null. A string with fewer than six fields still gives a User, because the index
     * error is caught after the earlier setters ran, e.g. "id1@nick" sets only id and nickname.
     */
    public static User getUserInfoByLocal(Context context){

        String userInfo = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE).getString("USER_INFO", "");
        User info = null;
        if (!userInfo.isEmpty()) {
            info = new User();
            try {
                String[] infos = userInfo.split("@");
                info.setId(infos[0]);
                info.setNickname(infos[1]);
                info.setImage(infos[2]);
                info.setPassType(infos[3]);
                info.setEnddt(infos[4]);
                info.setPushYn(infos[5]);

            } catch (Exception e) {
                e.printStackTrace();
                Utils.log("유저 정보 파싱 에러 ");
            }
            Utils.log("GET USER INFO: " + userInfo);
        } else {
            Utils.log("GET USER INFO: EMPTY ");
        }

        return info;
    }

    private static void setUserInfoByLocal(Context context, User user) {
        String userInfo = "";
        if (user != null) {
            // Field order must match the indexes read in getUserInfoByLocal. A null user writes an
            // empty string, which getUserInfoByLocal reads as no user.
            userInfo = user.getId() + "@" + user.getNickname() + "@" + user.getImage() + "@" + user.getPassType() + "@" + user.getEnddt() + "@" + user.getPushYn();
            Utils.log("SET USER INFO: " + user.toString());
        } else {
            Utils.log("SET USER INFO: EMPTY");
        }

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("USER_INFO", userInfo);
        // commit writes synchronously, so a read right after this sees the new value.
        editor.commit();

    }

    public static void updateVisitCnt(Context context) {
        mContext = context;
        User user = TubeLoginManager.userInfo(context);
        if (user != null) {
            // Runs on the thread pool instead of AsyncTask's default serial executor, so it does
            // not wait behind the other tasks.
            new UserVisitApiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user.getId(), user.getLoginType());
        }
    }

    /**
     * Sends the user's visit, push token and login type to the server.
     */
    private static class UserVisitApiTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            String id = params[0];
            String loginType = params[1];

            String token = "";
            try {
                // If the token cannot be fetched it stays empty and the visit is still sent.
                token = InstanceID.getInstance(mContext).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The response is returned but onPostExecute ignores it.
            String result = HttpUtil.request("http://api.example/svc/api/user/update/visitcnt?id=" + id + "&token=" + token + "&loginType=" +loginType);

            return result;
        }


        @Override
        protected void onPostExecute(String result) {
        }

    }


    /**
     * Fetches the user's info from the server and stores it locally.
     */
    private static class UserInfoApiTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            String id = params[0];
            String result = "";
            String url = "http://api.example/svc/api/user/info?id=" + id;
            try {
                // An exception leaves result empty, which onPostExecute treats as a server error.
                result = HttpUtil.request(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }


        @Override
        protected void onPostExecute(String result) {

            if (result.isEmpty()) { // the request failed: the local user stays
                ToastManager.showToast(mContext, "서버 에러 - 잠시 후 다시 시도해주세요.");
                if (mCallBack != null) {
                    mCallBack.call(new CallBackEvent("ERROR", null));
                }
            } else if (result.equals("NO_USER")) {
                // The server has no such user, so the local copy is cleared too.
                CallBackEvent event = new CallBackEvent("NO_USER", null);
                setUserInfoByLocal(mContext, null);
                if (mCallBack != null) {
                    mCallBack.call(event);
                }
            } else if (result.equals("EXIT_USER")) {
                // Unlike NO_USER, the stored user is kept here.
                ToastManager.showToast(mContext, "탈퇴한 사용자입니다.");
                if (mCallBack != null) {
                    mCallBack.call(new CallBackEvent("EXIT_USER", null));
                }
            } else {
                // Any other response is taken as the user's JSON; it is stored locally before the
                // "USER" event is sent.
                User user = JsonUtil.convertToCustomObject(JsonUtil.convertJsonStrToObject(result), User.class);
                CallBackEvent event = new CallBackEvent("USER", user);
                setUserInfoByLocal(mContext, user);
                if (mCallBack != null) {
                    mCallBack.call(event);
                }
            }

        }


    }

    private static class ReqNaverApiTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Both calls run on the background thread because they may use the network.
            String accessToken = naverOAuthInstance.getAccessToken(mContext);
            String resp = naverOAuthInstance.requestApi(mContext, accessToken, "https://openapi.naver.com/v1/nid/getUserProfile.xml");

            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // 응답에 success가 포함된 경우 xml로 파싱하여 유저정보를 조회함
            if (result.contains("success")) {
                try {
                    // A response without an email makes XmlParser.parser throw, which lands in the
                    // catch below and is reported as NO_USER.
                    NaverUser naverUser = XmlParser.parser(result);
                    new UserInfoApiTask().execute(naverUser.getId());

                } catch (Exception e) {
                    CallBackEvent event = new CallBackEvent("NO_USER", null);
                    setUserInfoByLocal(mContext, null);
                    mCallBack.call(event);
                }
            } else {
                CallBackEvent event = new CallBackEvent("NO_USER", null);
                setUserInfoByLocal(mContext, null);
                mCallBack.call(event);
            }
        }
    }


}
