/*
 * Drives sign-in with each provider, sign-out, withdrawal and the settings screen against the
 * local app servers, which are started once per class. The tests set the system properties listed
 * in ACCOUNT_SETTINGS to choose the account a provider hands back, and an empty stored USER_DATA
 * marks the app as signed out. noAccount wipes both before and after every test. signIn opens
 * LoginActivity, triggers one provider, and uses HostSupport.waitFor to pump the main looper until
 * the background sign-in finishes the activity, then returns the USER_ID extra that MainActivity
 * would receive.
 */
package com.renbevo.speaking;

import static com.renbevo.speaking.HostSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in with each provider through the sign-in stand-ins, sign-out and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Every provider property a test may set. Clearing all of them matters because a leftover
     * value, such as a Kakao id, changes which account a later sign-in returns.
     */
    static final String[] ACCOUNT_SETTINGS = {"stub.naver.email", "stub.naver.name", "stub.naver.age", "stub.kakao.id", "stub.kakao.nickname",
            "stub.facebook.id", "stub.facebook.name"};

    @BeforeClass
    public static void servers() {
        HostSupport.startServers();
    }

    /**
     * Runs on both sides of each test, so a test that fails midway still leaves no account
     * properties and no stored user for the next one.
     */
    @Before
    @After
    public void noAccount() {
        for (String key : ACCOUNT_SETTINGS) System.clearProperty(key);
        PreferenceUtil.setData(HostSupport.context(), "USER_DATA", "");
    }

    /** Signs in on LoginActivity with the given button (or handler) and returns the user id handed back to Main. */
    static String signIn(int buttonId) {
        // Cleared again here because one test signs in several times in a row, and each sign-in
        // must start with no stored user.
        PreferenceUtil.setData(HostSupport.context(), "USER_DATA", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Facebook path calls the activity's click handler directly with a null view, while
        // the other providers click their button.
        if (buttonId == R.id.facebook_login_btn) login.facebookLoginOnClick(null);
        else login.findViewById(buttonId).performClick();
        // Sign-in runs on a real background thread, so this pumps the main looper until the
        // activity finishes, failing after 15 seconds.
        waitFor(login::isFinishing);
        // Result code 2 is the value MainActivity treats as a completed sign-in, as MainTest also
        // feeds it back.
        assertEquals(2, shadowOf(login).getResultCode());
        return shadowOf(login).getResultIntent().getStringExtra("USER_ID");
    }

    @Test
    public void eachProviderJoinsANewUserThenSignsInAKnownOne() {
        System.setProperty("stub.naver.email", "kim@naver.example");
        assertEquals("kim", signIn(R.id.naver_login_btn));
        assertTrue(PreferenceUtil.getData(HostSupport.context(), "USER_DATA", "").startsWith("kim@kim@"));
        // Queries the server directly to prove the first sign-in joined the user on a FREE pass
        // with loginType naver.
        String joined = HttpUtil.request("http://api.example/svc/api/user/info?id=kim&loginType=naver");
        assertTrue(joined.contains("\"passType\":\"FREE\"") && joined.contains("\"loginType\":\"naver\""));
        // known now: signed in again without a second join
        assertEquals("kim", signIn(R.id.naver_login_btn));
        // a Naver member who keeps the age range private
        System.setProperty("stub.naver.email", "choi@naver.example");
        // An empty age value models a member who hides the age range, and sign-in must still
        // succeed.
        System.setProperty("stub.naver.age", "");
        assertEquals("choi", signIn(R.id.naver_login_btn));

        System.setProperty("stub.kakao.id", "4242");
        System.setProperty("stub.kakao.nickname", "Lee");
        // For Kakao the numeric id itself becomes the user id, and the nickname is read back from
        // the stored user.
        assertEquals("4242", signIn(R.id.kakao_login_btn));
        assertEquals("Lee", TubeLoginManager.userInfo(HostSupport.context()).getNickname());

        // the Kakao session would reopen by itself on the sign-in screen while its account is set
        System.clearProperty("stub.kakao.id");
        System.setProperty("stub.facebook.id", "777");
        System.setProperty("stub.facebook.name", "Park");
        // Sign-in succeeds only because the Kakao id was cleared just before.
        assertEquals("777", signIn(R.id.facebook_login_btn));
        assertEquals("facebook", TubeLoginManager.userInfo(HostSupport.context()).getLoginType());
    }

    @Test
    public void withNoAccountSignInFailsAndTheScreenStays() {
        // the device's part: the installed app is signed
        shadowOf(HostSupport.context().getPackageManager()).getInternalMutablePackageInfo(HostSupport.context().getPackageName())
                .signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0123")};
        // No account properties are set in this test, so every provider has nothing to return.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.naver_login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Naver failure surfaces as a toast carrying the provider's error code and
        // description.
        assertEquals("errorCode:user_cancel, errorDesc:user_cancel", HostSupport.lastToastText());
        login.findViewById(R.id.kakao_login_btn).performClick();
        login.facebookLoginOnClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        // After three failed providers the screen stays open and no user is stored.
        assertTrue(!login.isFinishing());
        assertTrue(!TubeLoginManager.isLogin(login));
    }

    @Test
    public void settingsPushFaqVersionMailSignOutAndWithdraw() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // without a user, Settings sends to sign-in, then shows itself for the signed-in user
        main.onClickMenuSetting(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Completes that pending sign-in with a Naver email and hands its result back to Main,
        // after which the settings page shows.
        HostSupport.signInOnPrompt(main, "setter@naver.example");
        assertEquals("1.0", ((TextView) main.findViewById(R.id.version_info)).getText().toString());
        main.findViewById(R.id.push_on).performClick();
        // The push toggle saves on the server in the background, so this polls the user record
        // until pushYn reads N.
        waitFor(() -> HttpUtil.request("http://api.example/svc/api/user/info?id=setter").contains("\"pushYn\":\"N\""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.push_off).getVisibility());

        main.findViewById(R.id.faq_btn).performClick();
        // getNextStartedActivity removes the intent from the queue, so the next call sees the mail
        // intent and not this one.
        Intent faq = shadowOf(main).getNextStartedActivity();
        assertEquals("faq", faq.getStringExtra("TYPE"));
        main.findViewById(R.id.send_mail_btn).performClick();
        assertEquals("mailto:contact@mail.example", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.setting_logout_btn).performClick();
        // Sign-out clears the stored user and sends Main back to the home page.
        assertTrue(!TubeLoginManager.isLogin(main));
        assertEquals(AppConfig.MENU_HOME, MainActivity.CUR_PAGE);

        // withdraw: the server drops the user, who is signed out and refused afterwards
        HostSupport.signIn("setter", "naver");
        main.onClickMenuSetting(null);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setting_exit_btn).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed withdrawal begin; the server side is then polled below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!TubeLoginManager.isLogin(main));
        // The server answers EXIT_USER for a withdrawn id instead of returning the user record.
        waitFor(() -> HttpUtil.request("http://api.example/svc/api/user/info?id=setter").equals("EXIT_USER"));
        assertNull(TubeLoginManager.userInfo(main, "setter", "naver"));
        // A withdrawn id cannot join again; join returns the server's EXIT_USER answer.
        assertEquals("EXIT_USER", TubeLoginManager.join(main, "setter", "", "", "", "", "", "naver"));
    }
}
