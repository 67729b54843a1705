/*
 * Keeps the signed-in user as one "@"-joined string in the USER_DATA preference, and calls the
 * lesson API for sign-up, user lookup and visit counts. Network work runs through AsyncHttpTask
 * and TokenTask on a shared pool, but each method waits on the Future, so callers receive results
 * synchronously. Login checks, the cached user and video access checks all read the same
 * preference; logout signs out of the Kakao, Facebook and Naver SDKs and clears it.
 */
package com.renbevo.speaking.manager;

import android.content.Context;

import com.facebook.login.LoginManager;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.nhn.android.naverlogin.OAuthLogin;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.model.Video;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.JsonUtil;
import com.renbevo.speaking.utils.PreferenceUtil;
import com.renbevo.speaking.utils.StringUtil;
import com.renbevo.speaking.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.math.NumberUtils;

/***
 * 로그인 매니저
 * 로그인 처리에 필요한 함수 집합
 */
public class TubeLoginManager {

    private static String OAUTH_CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
    private static String OAUTH_CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";
    private static String OAUTH_CLIENT_NAME = "네이버 아이디로 로그인";
    /**
     * Shared Naver OAuth client; logout initialises it with the values above right before signing
     * out.
     */
    static OAuthLogin naverOAuthLogin = OAuthLogin.getInstance();

    /**
     * Five threads serve every request in this class; each caller blocks on get(), so the pool
     * moves work off the calling thread without making the call asynchronous.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);

    /***
     * 로그인 체크
     * @param context
     * @return
     */
    public static boolean isLogin(Context context){
        // Logged in means USER_DATA is non-blank; logout writes an empty string there.
        return StringUtil.isNotBlank(PreferenceUtil.getData(context, "USER_DATA", ""));
    }

    public static void refreshUserInfo(Context context){
        if(isLogin(context)){
            User userInfo = TubeLoginManager.userInfo(context);
            // Refreshes the cache from the server using the cached id and login type; if the
            // server returns no user, setUserInfo receives null, returns false, and the cached
            // string is left as it was.
            TubeLoginManager.setUserInfo(context, TubeLoginManager.userInfo(context, userInfo.getId(), userInfo.getLoginType()));
        }
    }

    public static User userInfo(Context context){
        String userInfoStr = PreferenceUtil.getData(context, "USER_DATA", "");
        User user = null;
        // An empty preference returns null, meaning nobody is logged in.
        if(!userInfoStr.isEmpty()){
            user = new User();
            try {
                // Fields are read by position in the order setUserInfo writes them. For a short
                // string such as "a@b", the id and nickname are set, index 2 throws, the error is
                // logged, and the remaining fields stay unset.
                String[] userInfos = userInfoStr.split("@");
                user.setId(userInfos[0]);
                user.setNickname(userInfos[1]);
                user.setImage(userInfos[2]);
                user.setPassType(userInfos[3]);
                user.setEnddt(userInfos[4]);
                user.setPushYn(userInfos[5]);
                user.setLoginType(userInfos[6]);
            } catch (Exception e){
                e.printStackTrace();
                Utils.log("유저 정보 파싱 에러 ");
            }
            Utils.log(" - #USER INFO: "+user.toString());
        }
        return user;
    }

    /***
     * 로그아웃 처리
     * @param context
     * @return
     */
    public static boolean logout(Context context){
        Utils.log("------------ LOG OUT ------------");
        try {
            // All three SDK sign-outs share one try block, so an exception in one skips those
            // after it, while USER_DATA is still cleared below.
            naverOAuthLogin.init(context, OAUTH_CLIENT_ID, OAUTH_CLIENT_SECRET, OAUTH_CLIENT_NAME);
            // 카카오 로그아웃
            UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
                @Override
                public void onCompleteLogout() {
                }
            });
            // 페이스 북 로그아웃
            LoginManager.getInstance().logOut();
            // 네이버 로그아웃
            naverOAuthLogin.logout(context);
        } catch (Exception e){
            e.printStackTrace();
        }
        Utils.makeToast(context, "로그아웃 하셨습니다.");
        // Returns whether the preference write succeeded, not whether the SDK sign-outs did.
        return PreferenceUtil.setData(context, "USER_DATA", "");
    }

    /***
     * 유저 정보 세팅
     * @param context
     * @param user
     * @return
     */
    public static boolean setUserInfo(Context context, User user){
        if(user != null){
            // Eight fields are joined by "@"; userInfo(Context) reads back the first seven by
            // position.
            String userInfoStr = user.getId() + "@" +  user.getNickname() + "@" + user.getImage() + "@" + user.getPassType() + "@" + user.getEnddt() + "@" + user.getPushYn() + "@" + user.getLoginType() +"@"+ user.getMigration();
            Utils.log(" - # SET USER INFO: "+ user.toString());
            return PreferenceUtil.setData(context, "USER_DATA", userInfoStr);
        } else {
            return false;
        }
    }

    /**
     *  gcm 등록 아이디
     * @param context
     * @return
     */
    public static String getToken(Context context){
        // GCM 토큰 태스크
        Future<String> token_task = executor.submit(new TokenTask(context));
        // GCM 토큰 조회
        String gcm_token = "";
        try{
            // Blocks until TokenTask finishes; a failure here shows the exception message as a
            // toast and returns an empty string.
            gcm_token = token_task.get();
        } catch (Exception e){
            e.printStackTrace();
            Utils.makeToast(context, e.getMessage());
        }
        return gcm_token;
    }

    /***
     * 유저 데이터 가입
     * @param context
     * @param id
     * @param age
     * @param gender
     * @param token
     * @param nickName
     * @param image
     * @param loginType
     * @return
     */
    public static String join(Context context, String id, String age, String gender, String token, String nickName, String image, String loginType){
        // The keys are the POST parameter names sent by join(Context, Map).
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        param.put("age", age);
        param.put("gender", gender);
        param.put("token", token);
        param.put("nickname", nickName);
        param.put("image", image);
        param.put("loginType", loginType);
        return join(context, param);
    }

    private static String join(Context context, Map<String, String> paramMap){
        Future<String> task = executor.submit(new AsyncHttpTask("http://api.lesson.example/svc/api/user/join", "POST", paramMap));
        String result = "";
        try {
            // Returns the server's response body, or an empty string plus a toast if the task
            // fails or is interrupted.
            result = task.get();
        } catch (Exception e){
            e.printStackTrace();
            Utils.makeToast(context, e.getMessage());
        }
        return result;
    }

    public static void updateVisitCnt(Context context){
        // Needs a logged-in user, since the cached user is dereferenced; it waits first for the
        // token and then for the request, whose result is discarded.
        User userInfo = userInfo(context);
        String token = getToken(context);
        String urlStr = "http://api.lesson.example/svc/api/user/update/visitcnt?id=" + userInfo.getId() + "&loginType=" +userInfo.getLoginType() + "&token="+token;
        Future<String> task = executor.submit(new AsyncHttpTask(urlStr));
        try {
           String result = task.get();
        } catch (Exception e){
            e.printStackTrace();
            Utils.makeToast(context, e.getMessage());
        }
    }

    /***
     * 유저 정보 조회
     * @param context
     * @param id
     * @param loginType
     * @return
     */
    public static User userInfo(Context context, String id, String loginType){
        String urlStr = "http://api.lesson.example/svc/api/user/info" + "?id=" + id + "&loginType=" + loginType;

        Future<String> task = executor.submit(new AsyncHttpTask(urlStr));

        String json = "";
        try {
            json = task.get();
        } catch (Exception e){
            e.printStackTrace();
            Utils.makeToast(context, e.getMessage());
        }

        // The server answers with a plain marker instead of JSON for an unknown or departed user;
        // both cases return null, and only a departed user gets a toast.
        if(json.equals("NO_USER")){
            return null;
        } else if(json.equals("EXIT_USER")){
            Utils.makeToast(context, "탈퇴한 사용자 입니다.");
            return null;
        } else {
            User user = JsonUtil.convertToCustomObject(JsonUtil.convertJsonStrToObject(json), User.class);
            Utils.log("USER_INFO: "+user);
            return user;
        }
    }

    /***
     * 유저 비디오 이용 여부 체크
     * @param context
     * @param video
     * @return
     */
    public static boolean isAvailableVideo(Context context, Video video){

        // Videos with service type F are open to everyone, whether logged in or not.
        if(video.getSvctype().equals("F")){
            return true;
        }

        boolean result = false;

        String today = DateUtil.getTodayYYYYMMDD();
        User userInfo = TubeLoginManager.userInfo(context);

        if(userInfo == null){
            // 로그인 하지 않은 경우
            ToastManager.showToast(context, "로그인 해주세요.");
        } else {
            // 로그인 한 경우
            String end = userInfo.getEnddt();

            // Dots are removed from the end date so it compares as a number with today's value,
            // and the end day itself still counts as valid. An end date that NumberUtils cannot
            // parse becomes 0 and so counts as expired.
            int endInt = NumberUtils.toInt(end.replace(".", ""));
            int toInt = NumberUtils.toInt(today);

            Utils.log(" - end: "+endInt);
            Utils.log(" - today: "+toInt);

            if(endInt < toInt){
                ToastManager.showToast(context, "이용권을 구매해주세요.");
            } else {
                result = true;
            }
        }

        return result;
    }
}
