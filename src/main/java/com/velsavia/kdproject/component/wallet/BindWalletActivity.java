/*
 * Lets the user view and edit the BTC, ETH and EOS wallet addresses. On creation it fetches the
 * saved addresses and fills the three fields by currency name. Tapping the right title text posts
 * all three fields back as one JSON-encoded parameter. Both requests send the current user id from
 * UserManager.
 */
package com.velsavia.kdproject.component.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BaseActivity;
import com.velsavia.kdproject.manager.UserManager;
import com.velsavia.kdproject.utils.GsonUtils;
import com.velsavia.kdproject.utils.HttpResposeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BindWalletActivity extends BaseActivity {

    private ImageButton ib_back;
    private TextView tv_right;
    private EditText et_btc;
    private EditText et_eth;
    private EditText et_eos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wallet);

        initView();

        initListener();

        loadData();
    }

    /**
     * A failed load is ignored, leaving the fields empty and still editable.
     */
    private void loadData() {
        HttpResposeUtils mHttpResposeUtils = new HttpResposeUtils("https://wallet.example/wallet-api/api/wallet/getWalletAddress",
                new HttpResposeUtils.HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        initData(WalletAdressBean.parseData(result));
                    }

                    @Override
                    public void onError(String error) {
                    }
                }, true);

        mHttpResposeUtils.addParams("userId", UserManager.getInstance().getId());

        mHttpResposeUtils.post(String.class);
    }

    /**
     * Matching lowercases the server's currency name, so "BTC" and "btc" both fill the BTC field;
     * other currencies are skipped. If a currency appears twice, the later entry wins, and an
     * empty list leaves the fields untouched.
     */
    private void initData(ArrayList<WalletAdressBean> list) {
        for (int i = 0; i < list.size(); i++) {
            WalletAdressBean bean = list.get(i);
            if (bean.currencyName.toLowerCase().equals("btc")) {
                et_btc.setText(bean.walletAddress);
            } else if (bean.currencyName.toLowerCase().equals("eth")) {
                et_eth.setText(bean.walletAddress);
            } else if (bean.currencyName.toLowerCase().equals("eos")) {
                et_eos.setText(bean.walletAddress);
            }
        }
    }


    private void initView() {

        tv_right = (TextView) findViewById(R.id.tv_right);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        et_btc = (EditText) findViewById(R.id.et_btc);
        et_eth = (EditText) findViewById(R.id.et_eth);
        et_eos = (EditText) findViewById(R.id.et_eos);
    }

    private void initListener() {

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * All three entries are always sent, and a blank field goes out as an empty address string.
     */
    private void submit() {
        String btcAdress = et_btc.getText().toString();
        String ethAdress = et_eth.getText().toString();
        String eosAdress = et_eos.getText().toString();

        ArrayList<Map<String, String>> adresses = new ArrayList<>();


        // Each entry is a map with currencyName and currencyAddress keys, for example
        // {currencyName=BTC, currencyAddress=<text of et_btc>}, in BTC, ETH, EOS order within the
        // list.
        Map<String, String> btcMap = new HashMap<>();
        btcMap.put("currencyName", "BTC");
        btcMap.put("currencyAddress", btcAdress);
        adresses.add(btcMap);

        Map<String, String> ethMap = new HashMap<>();
        ethMap.put("currencyName", "ETH");
        ethMap.put("currencyAddress", ethAdress);
        adresses.add(ethMap);

        Map<String, String> eosMap = new HashMap<>();
        eosMap.put("currencyName", "EOS");
        eosMap.put("currencyAddress", eosAdress);
        adresses.add(eosMap);


        HttpResposeUtils mHttpResposeUtils = new HttpResposeUtils("https://wallet.example/wallet-api/api/wallet/bindWallet",
                new HttpResposeUtils.HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Toast.makeText(BindWalletActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(BindWalletActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });

        mHttpResposeUtils.addParams("userId", UserManager.getInstance().getId());
        // The list of three maps is converted to a single string and sent as the value of
        // "addresses".
        mHttpResposeUtils.addParams("addresses", GsonUtils.json2str(adresses));

        mHttpResposeUtils.post(String.class);
    }
}
