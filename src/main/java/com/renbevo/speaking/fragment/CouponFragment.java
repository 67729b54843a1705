/*
 * Lets a logged-in user register a coupon code and shows the pass it grants. onCreateView binds
 * the views and calls updateCouponInfo, which reads the stored user into the user field. It then
 * shows either the no-coupon image or the pass name, end date and days left, or sends the user to
 * the login screen. Tapping the coupon button sends that user's id and the typed code through
 * UserCouponTask. On "SUCCESS" the user info is refreshed and updateCouponInfo runs again.
 */
package com.renbevo.speaking.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.ui.view.OAuthLoginButton;
import com.renbevo.speaking.MainActivity;
import com.renbevo.speaking.R;
import com.renbevo.speaking.manager.PassManager;
import com.renbevo.speaking.manager.TubeLoginManager;
import com.renbevo.speaking.model.NaverUser;
import com.renbevo.speaking.model.User;
import com.renbevo.speaking.utils.DateUtil;
import com.renbevo.speaking.utils.HttpUtil;
import com.renbevo.speaking.utils.Utils;

public class CouponFragment extends Fragment implements View.OnClickListener {

    private View mainLayout;
    static OAuthLogin mOAuthLoginInstance;
    static Context mContext;

    ImageView noCoupon;
    ImageView couponBtn;
    TextView couponInfo;
    EditText couponInput;

    OAuthLoginButton loginBtn;
    Button logoutBtn;

    boolean isLogin = false;

    NaverUser naverUser;

    /**
     * Set only by updateCouponInfo when the user is logged in; onClick reads its id.
     */
    User user;

    /**
     * Obtained in onCreateView, before any click can reach hideKeyboard.
     */
    InputMethodManager imm;


    @Override
    public void onClick(View v) {

        if (v == couponBtn) {
            String userId = user.getId();
            String coupon = couponInput.getText().toString();
            new UserCouponTask().execute(userId, coupon);

            // The keyboard is hidden as soon as the request starts, not after it returns.
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(couponInput.getWindowToken(), 0);
    }

    public static CouponFragment newInstance() {
        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the logout button when the OAuth state's text equals "OK", ignoring case, and the
     * login button otherwise.
     */
    public void updateLoginBox() {
        if (mOAuthLoginInstance.getState(getContext()).toString().equalsIgnoreCase("OK")) {
            loginBtn.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.VISIBLE);
        } else {
            loginBtn.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainLayout = inflater.inflate(R.layout.fragment_coupon, container, false);

        mContext = getContext();

        imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        couponBtn = (ImageView) mainLayout.findViewById(R.id.coupon_btn);
        couponBtn.setOnClickListener(this);
        couponInput = (EditText) mainLayout.findViewById(R.id.coupon_input);
        noCoupon = (ImageView) mainLayout.findViewById(R.id.no_coupon);
        couponInfo = (TextView) mainLayout.findViewById(R.id.coupon_pass_info);

        updateCouponInfo();

        return mainLayout;
    }

    private void updateCouponInfo() {
        if (TubeLoginManager.isLogin(getActivity())) {
            user = TubeLoginManager.userInfo(getActivity());

            // The "FREE" pass type has no coupon to show.
            if (user.getPassType().equals("FREE")) {
                noCoupon.setVisibility(View.VISIBLE);
            } else {
                String pname = PassManager.getPassName(user.getPassType());
                int diff = DateUtil.diffDays(user.getEnddt());

                // A non-negative day difference counts as still valid, so a diff of 0 still shows
                // the pass with 0 days left; a negative one shows the no-coupon image.
                if(diff >= 0) {
                    couponInfo.setText(pname + " " + user.getEnddt() + " 까지 (" + diff + "일 남음)");
                    noCoupon.setVisibility(View.GONE);
                } else {
                    noCoupon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The host activity must be MainActivity, since it is cast to call showLoginFragment.
            Utils.makeWhiteToast(getContext(), "로그인 해주세요.");
            ((MainActivity)getActivity()).showLoginFragment();
        }
    }

    /**
     * params[0] is the user id and params[1] the typed code. Only the code is encoded with
     * Uri.encode, so spaces or & in it do not break the query.
     */
    private class UserCouponTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "http://app-server.example/svc/api/user/update/coupon?id=" + params[0]+"&coupon="+Uri.encode(params[1]);
            return HttpUtil.request(url);
        }

        @Override
        protected void onPostExecute(String result) {
            // Only these four response strings give feedback; any other response shows nothing.
            if (result.equals("SUCCESS")) {
                Utils.makeWhiteToast(getContext(), "쿠폰이 등록되었습니다");
                // User info is refreshed before updateCouponInfo, which reads the stored user to
                // show the new pass.
                TubeLoginManager.refreshUserInfo(getContext());
                updateCouponInfo();
            }
            else if (result.equals("FAIL")) {
                Utils.makeWhiteToast(getContext(), "쿠폰이 등록 실패");
            }
            else if (result.equals("NOT_AVAILABLE")) {
                Utils.makeWhiteToast(getContext(), "사용할 수 없는 쿠폰입니다.");
            }
            else if (result.equals("DUPLICATED")) {
                Utils.makeWhiteToast(getContext(), "사용중인 쿠폰입니다.");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
