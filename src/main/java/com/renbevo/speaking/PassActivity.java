/*
 * Lists three pass items. When one is tapped, it asks the billing service for a buy bundle for
 * that item's SKU and shows a success or failure message under the list. The whole exchange runs
 * inside the click handler on the UI thread.
 */
package com.renbevo.speaking;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.renbevo.speaking.adapter.MonthListAdapter;
import com.renbevo.speaking.billing.IabException;
import com.renbevo.speaking.billing.IabResult;
import com.renbevo.speaking.model.purchase.MonthItem;

import java.util.Arrays;
import java.util.List;

/**
 * The pass choices; a choice is bought through the in-app billing service, and its answer is shown.
 */
public class PassActivity extends AppCompatActivity {

    /**
     * A tapped row's list position indexes this list directly, so the adapter's order must match
     * this order.
     */
    static final List<MonthItem> MONTH_LIST = Arrays.asList(
            new MonthItem("pass_total_1", "토탈패스 1개월"),
            new MonthItem("pass_total_3", "토탈패스 3개월"),
            new MonthItem("pass_total_12", "토탈패스 12개월"));

    TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);

        resultView = (TextView) findViewById(R.id.pass_result);
        ListView monthListView = (ListView) findViewById(R.id.pass_month_list);
        monthListView.setAdapter(new MonthListAdapter(this, MONTH_LIST, null));
        monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    IabResult result = purchase(MONTH_LIST.get(position));
                    resultView.setText(result.getMessage());
                } catch (IabException e) {
                    // The exception carries an IabResult whose message names the item that was not
                    // paid for.
                    resultView.setText(e.getResult().getMessage());
                }
            }
        });
    }

    IabResult purchase(MonthItem item) throws IabException {
        Bundle buy = InAppBillingService.getInstance().getBuyIntent(3, getPackageName(), item.getSku(), "inapp", "");
        // Any code other than 0 (BILLING_RESPONSE_RESULT_OK) counts as failure and is raised as an
        // IabException carrying that code, so the caller shows either the success or the failure
        // message.
        int response = buy.getInt(InAppBillingService.RESPONSE_CODE);
        if (response != IabResult.BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "결제가 완료되지 않았습니다. (" + item.getName() + ")");
        }
        return new IabResult(response, "결제가 완료되었습니다. (" + item.getName() + ")");
    }
}
