/*
 * Checks that BindWalletActivity rejects a malformed ETH address and posts the addresses to
 * bindWallet with the user's id. Reopened, it fills them back in from the server. The family
 * screen only needs its title shown and its centre image gone.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsavia.kdproject.component.wallet.BindWalletActivity;
import com.velsavia.kdproject.component.wallet.MineGroupActivity;
import com.velsavia.kdproject.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WalletTest extends ServerTestBase {
    private static final String BTC = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";
    private static final String ETH = "0x52908400098527886E0F7030069857D2E4169EE7";

    private static String text(BindWalletActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savesWithdrawalAddressesAndShowsThemNextTime() {
        register("13800000011", "secret1");
        loadProfile();
        BindWalletActivity bind = Robolectric.setupActivity(BindWalletActivity.class);
        waitForRequests();

        type(bind, R.id.et_btc, BTC);
        // "0x12" fails the ETH format check, so saving stops at the toast and nothing is stored.
        type(bind, R.id.et_eth, "0x12");
        click(bind, R.id.tv_right);
        expectToast("ETH地址格式不正确");

        type(bind, R.id.et_eth, ETH);
        type(bind, R.id.et_eos, "eosaccount12");
        click(bind, R.id.tv_right);
        expectToast("保存成功");
        // The addresses are saved under the logged-in user's id, which loadProfile stored.
        assertEquals(UserManager.getInstance().getId(), server.lastParam("/wallet-api/api/wallet/bindWallet", "userId"));

        BindWalletActivity again = Robolectric.setupActivity(BindWalletActivity.class);
        // The fields are filled by a request, so wait for the BTC one before reading the others.
        waitFor(() -> text(again, R.id.et_btc).equals(BTC));
        assertEquals(ETH, text(again, R.id.et_eth));
        assertEquals("eosaccount12", text(again, R.id.et_eos));
    }

    @Test
    public void myFamilyOpensWithItsTitle() {
        MineGroupActivity group = Robolectric.setupActivity(MineGroupActivity.class);
        assertEquals("我的家族", ((TextView) group.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, group.findViewById(R.id.title_center_img).getVisibility());
    }
}
