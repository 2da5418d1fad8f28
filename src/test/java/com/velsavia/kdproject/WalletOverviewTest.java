/*
 * Checks the wallet list, the coin detail and withdrawal against the stub server's data for a
 * newly registered user. The wallet shows a header row and 11 coins, and its total is recomputed
 * here from the shown holdings and prices. The detail screen takes the coin's id, title and price
 * from the wallet's intent. It shows the holding, a 7-point chart and the asset records. It allows
 * a withdrawal only after an address is bound and while the balance is not empty.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velsavia.kdproject.component.wallet.BindWalletActivity;
import com.velsavia.kdproject.component.wallet.MineWalletActivity;
import com.velsavia.kdproject.component.wallet.WalletCoinDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WalletOverviewTest extends ServerTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Keeps only digits and dots, so "≈￥12.30" parses as 12.30.
     */
    private static double yuan(String shown) {
        return Double.parseDouble(shown.replaceAll("[^0-9.]", ""));
    }

    /** Opens the wallet and taps the BTC row; the coin detail's intent. */
    private Intent openBtcFromTheWallet() {
        // A new wallet screen on each call, so the intent carries the balance the server holds at
        // that moment.
        MineWalletActivity wallet = Robolectric.setupActivity(MineWalletActivity.class);
        waitForRequests();
        ListView list = wallet.findViewById(R.id.mListView);
        // Position 0 is the header, so position 1 is BTC; clicking the view the adapter built runs
        // that row's click handler.
        list.getAdapter().getView(1, null, list).performClick();
        return shadowOf(wallet).getNextStartedActivity();
    }

    @Test
    public void showsTheCoinsAndTheirTotalAndOpensACoin() {
        register("13800000051", "secret1");
        loadProfile();
        MineWalletActivity wallet = Robolectric.setupActivity(MineWalletActivity.class);
        waitForRequests();
        ListView list = wallet.findViewById(R.id.mListView);
        ListAdapter rows = list.getAdapter();
        // One header row plus eleven coin rows.
        assertEquals(1 + 11, rows.getCount());
        View btc = rows.getView(1, null, list);
        View eth = rows.getView(2, null, list);
        View eos = rows.getView(3, null, list);
        assertEquals("BTC", text(btc, R.id.tv_name));
        assertEquals("0.0020", text(btc, R.id.tv_count));
        assertEquals("0.0500", text(eth, R.id.tv_count));
        // BTC and ETH are their holdings times their shown prices, while the EOS row's shown value
        // is added as it is. For example, 0.002 × 300000 + 0.05 × 20000 + 0 gives "1600.00".
        String total = String.format("%.2f", 0.002 * yuan(text(btc, R.id.tv_money)) + 0.05 * yuan(text(eth, R.id.tv_money))
                + yuan(text(eos, R.id.tv_money)));
        assertEquals("总资产 ￥" + total, text(wallet.getWindow().getDecorView(), R.id.tv_money1));
        // The fourth coin's row keeps its layout invisible, unlike the three rows read above.
        assertEquals(View.INVISIBLE, rows.getView(4, null, list).findViewById(R.id.layout).getVisibility());

        btc.performClick();
        Intent detail = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WalletCoinDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("BTC", detail.getStringExtra("title"));
        // The BTC row passes its id as the string "1".
        assertEquals("1", detail.getStringExtra("id"));
        click(wallet, R.id.iv_right);
        assertEquals(BindWalletActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheCoinsValueCurveAndRecordsAndWithdrawsOnlyToABoundAddress() {
        register("13800000052", "secret1");
        loadProfile();
        Intent intent = openBtcFromTheWallet();
        WalletCoinDetailActivity detail = Robolectric.buildActivity(WalletCoinDetailActivity.class, intent).setup().get();
        waitForRequests();
        assertEquals("0.0020", text(detail.getWindow().getDecorView(), R.id.tv_count));
        double price = Double.parseDouble(intent.getStringExtra("price"));
        // The holding times the price passed in the intent, to two places: a price of 300000 gives
        // "≈￥600.00".
        assertEquals("≈￥" + String.format("%.2f", 0.002 * price), text(detail.getWindow().getDecorView(), R.id.tv_money));
        assertEquals(7, ((LineDataSet) ((LineChart) detail.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0)).getEntryCount());
        ListView records = detail.findViewById(R.id.mListView);
        assertEquals(1, records.getAdapter().getCount());
        assertEquals("注册奖励", text(records.getAdapter().getView(0, null, records), R.id.tv_nick));
        assertEquals("+0.002", text(records.getAdapter().getView(0, null, records), R.id.tv_amount));
        // Records are requested starting at page 1.
        assertEquals("1", server.lastParam("/wallet-api/api/wallet/getAssetsRecords", "page"));
        assertFalse("fewer than 10: no more pages", ((SmartRefreshLayout) detail.findViewById(R.id.refreshLayout)).autoLoadMore());

        click(detail, R.id.view_cash);
        // With no bound address the withdraw tap stops at this toast, and no extract request is
        // sent.
        expectToast("请先绑定您要提币的钱包地址");
        assertFalse(server.requests().contains("POST /wallet-api/api/wallet/extract"));

        BindWalletActivity bind = Robolectric.setupActivity(BindWalletActivity.class);
        waitForRequests();
        type(bind, R.id.et_btc, "1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        click(bind, R.id.tv_right);
        expectToast("保存成功");
        click(detail, R.id.view_cash);
        // Once a BTC address is saved, the tap opens a confirm AlertDialog. Its positive button
        // sends the extract and closes the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("BTC", server.lastParam("/wallet-api/api/wallet/extract", "cName"));

        // A wallet opened after the withdrawal passes the BTC balance the server now holds, so
        // withdrawing again is refused with the balance toast.
        WalletCoinDetailActivity empty = Robolectric.buildActivity(WalletCoinDetailActivity.class, openBtcFromTheWallet()).setup().get();
        waitForRequests();
        click(empty, R.id.view_cash);
        expectToast("余额不足!");
    }
}
