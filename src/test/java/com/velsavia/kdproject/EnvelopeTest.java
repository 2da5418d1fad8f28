/*
 * Feeds fixed reply bodies to BaseMoudle.obtain: status 1 yields the data as text, status 0 fails
 * with the msg, and an Unauthorized error fails with ReLoginException. The second test passes such
 * failures to BasePresenterImpl.requestNetData and checks that a refusal reaches the view's toast,
 * while an expired session posts a LoginTimeOutEvent and adds no toast.
 */
package com.velsavia.kdproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.velsavia.kdproject.base.BaseMoudle;
import com.velsavia.kdproject.base.BasePresenter;
import com.velsavia.kdproject.base.BasePresenterImpl;
import com.velsavia.kdproject.base.BaseView;
import com.velsavia.kdproject.event.LoginTimeOutEvent;
import com.velsavia.kdproject.http.ReLoginException;
import com.velsavia.kdproject.http.RequestErrorException;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import rx.Observable;

/**
 * The reply envelope as the Kotlin request layer reads it, and what a presenter makes of each case.
 */
public class EnvelopeTest extends ServerTestBase {
    /**
     * An anonymous subclass with no members is enough, since obtain is inherited.
     */
    private final BaseMoudle moudle = new BaseMoudle() {
    };

    private Throwable errorOf(String body) {
        List<Throwable> error = new ArrayList<>();
        // The body comes from the lambda, so no network is involved; the error handler collects
        // whatever error the chain emits.
        moudle.obtain(() -> body).subscribe(s -> { }, error::add);
        // Null when the body was read as a success.
        return error.isEmpty() ? null : error.get(0);
    }

    @Test
    public void readsDataRefusalsAndExpiredSessions() {
        // data comes back as its JSON text, here the array [1,2].
        assertEquals("[1,2]", moudle.obtain(() -> "{\"status\":1,\"data\":[1,2],\"msg\":\"\"}").toBlocking().single());
        Throwable refused = errorOf("{\"status\":0,\"data\":\"\",\"msg\":\"请先登录\"}");
        assertTrue(refused instanceof RequestErrorException);
        assertEquals("请先登录", refused.getMessage());
        // An error field of Unauthorized, with no status at all, counts as an expired session.
        assertTrue(errorOf("{\"error\":\"Unauthorized\"}") instanceof ReLoginException);
    }

    @Test
    public void aPresenterToastsRefusalsAndSendsExpiredSessionsToRelogin() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> toasts = new ArrayList<>();
        BaseView view = new BaseView() {
            public Activity getActivity() {
                return activity;
            }

            public void toast(String msg) {
                toasts.add(msg);
            }

            public void showProgress(String text) {
            }

            public void hideProgress() {
            }

            public void setPresenter(BasePresenter presenter) {
            }

            public View connectFail() {
                return null;
            }
        };
        // The success and completion handlers do nothing and the last two arguments are null and
        // false, so only the error path is observed.
        BasePresenterImpl presenter = new BasePresenterImpl(view);
        presenter.requestNetData(Observable.error(new RequestErrorException("余额不足")), s -> Unit.INSTANCE,
                () -> Unit.INSTANCE, null, false);
        waitFor(() -> !toasts.isEmpty());
        assertEquals("余额不足", toasts.get(0));

        presenter.requestNetData(moudle.obtain(() -> "{\"error\":\"Unauthorized\"}"), s -> Unit.INSTANCE,
                () -> Unit.INSTANCE, null, false);
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0) instanceof LoginTimeOutEvent);
        // Still one toast: the expired session produced an event, not a second message.
        assertEquals(1, toasts.size());
    }
}
