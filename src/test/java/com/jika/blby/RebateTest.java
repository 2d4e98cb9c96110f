/*
 * Tests the rebate queries a game makes through ApiClient, against a server that @Before gives one
 * rebate type t1 and one rebate config c1. Each query gets a Result callback. Screen.waitFor runs
 * the main looper until that Result holds a value or an error, and the test then checks both the
 * answer and the requests the server recorded. Login fetches the rebate parameters, which put the
 * hid into SessionManager, and the later queries pass that hid back. A repeated receive of c1 and
 * a refused parameter fetch cover the failure paths.
 */
package com.jika.blby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvelor.template.MainActivity;
import com.tortemex.miaole.callback.AsyncCallback;
import com.tortemex.miaole.error.ApiError;
import com.tortemex.miaole.event.ApiClient;
import com.tortemex.miaole.rebate.RebateInit2;
import com.tortemex.miaole.rebate.RebateReceive2;
import com.tortemex.miaole.rebate.RebateShow2;
import com.tortemex.miaole.rebate.RebateUser2;
import com.tortemex.miaole.util.SessionManager;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

/** Rebates: the parameters the SDK fetches at login and the rebate queries a game makes. */
public class RebateTest extends ServerTest {

    @Before
    public void rebateConfig() {
        server.rebateOpen = true;
        server.rebateContent = "充值返利活动";
        server.rebateTypes.add(Map.of("typeid", "t1", "typetype", "1", "typename", "累充返利", "typesort", "1", "store", "0"));
        // Config c1 hangs under type t1, and its amount "6" is the money the receive test expects
        // back.
        server.rebateConfs.add(Map.of("confid", "c1", "typeid", "t1", "amount", "6", "name", "首充",
                "desc", "首充返6元", "limit", "1", "limitall", "1", "timeout", "0"));
    }

    @Test
    public void loginFetchesTheRebateParams() throws Exception {
        MainActivity game = startGame();
        login(game, "starter");

        // Exactly one rebateParams request shows that login asks for the parameters once.
        assertEquals(1, server.requests("info", "rebateParams").size());
        assertTrue(SessionManager.getInstance().isPtbRebate());
        // h1001 is the hid the server hands out, and the other tests read it from SessionManager
        // rather than repeating it.
        assertEquals("h1001", SessionManager.getInstance().getHid());
    }

    @Test
    public void detailsFetchTheHidThenTheRebateTypes() throws Exception {
        MainActivity game = startGame();
        Result<RebateInit2> details = new Result<>();

        // No one is logged in and the rid is empty, yet the init request checked below still
        // carries h1001, so the details query fetched the hid on its own.
        ApiClient.getInstance().queryDetails(game, "", "1", details);

        // waitFor gives up after 1200 rounds of 25 ms, so a callback that never comes fails the
        // assertion instead of hanging the test.
        assertTrue(Screen.waitFor(details::done));
        assertNull(details.error);
        assertEquals("充值返利活动", details.value.getContent());
        assertEquals("累充返利", details.value.getRebateTypeList().get(0).getTypeName());
        assertEquals("h1001", server.requests("rebatev6", "init").get(0).get("hid"));
    }

    @Test
    public void aReceivedRebateCountsInTheUsersBalance() throws Exception {
        MainActivity game = startGame();
        String rid = login(game, "receiver").rid;
        String hid = SessionManager.getInstance().getHid();

        // The receive runs to completion before the user query, so the balance that query returns
        // already includes the 6 received.
        Result<RebateReceive2> receive = receiveC1(game, rid, hid);
        Result<RebateUser2> user = new Result<>();
        ApiClient.getInstance().queryTypes(game, rid, hid, "1", "一服", "1111", "勇者", "10", user);
        assertTrue(Screen.waitFor(user::done));

        assertEquals("6", receive.value.getMoney());
        assertEquals("6", user.value.getCanGetMoney());
        assertEquals("t1", user.value.getMoneyList().get(0).getTypeId());
        assertEquals("c1", server.requests("rebatev6", "receive").get(0).get("confid"));
    }

    @Test
    public void theRebateListOfATypeShowsWhatIsLeft() throws Exception {
        MainActivity game = startGame();
        String rid = login(game, "shower").rid;
        Result<RebateShow2> show = new Result<>();

        ApiClient.getInstance().queryBalance(game, rid, SessionManager.getInstance().getHid(), "1", "1111", "t1", show);

        assertTrue(Screen.waitFor(show::done));
        assertNull(show.error);
        assertEquals("1", show.value.getIncomplete());
        assertEquals(1, show.value.getRebateList().size());
    }

    @Test
    public void aRefusedQueryGivesTheServersMessage() throws Exception {
        MainActivity game = startGame();
        String rid = login(game, "twice").rid;
        String hid = SessionManager.getInstance().getHid();
        receiveC1(game, rid, hid);

        // Same rid, hid and config c1 as the first receive, which has already succeeded.
        Result<RebateReceive2> second = receiveC1(game, rid, hid);

        // A refused query calls only onFailure, so value stays null.
        assertNull(second.value);
        assertEquals("已领取", second.error.getErrorMessage());
    }

    @Test
    public void aRefusedHidFetchReachesTheDetailsCallback() throws Exception {
        MainActivity game = startGame();
        // Refusals are keyed by controller/action. It is set after startGame but before the query
        // whose hid fetch it should refuse.
        server.refusals.put("info/rebateParams", "返利维护中");
        Result<RebateInit2> details = new Result<>();

        ApiClient.getInstance().queryDetails(game, "", "1", details);

        assertTrue(Screen.waitFor(details::done));
        // The refusal of the hid fetch, not of the rebate query itself, is what reaches the
        // details callback.
        assertEquals("返利维护中", details.error.getErrorMessage());
    }

    /** Receives the rebate c1 for the role 1111 on server 1 and waits for the answer: what the query got. */
    private static Result<RebateReceive2> receiveC1(MainActivity game, String rid, String hid) throws InterruptedException {
        Result<RebateReceive2> receive = new Result<>();
        // The arguments are rid, hid, server id "1", server name, role id "1111", role name, level
        // "10", and then the config id "c1".
        ApiClient.getInstance().queryInfo(game, rid, hid, "1", "一服", "1111", "勇者", "10", "c1", receive);
        assertTrue(Screen.waitFor(receive::done));
        return receive;
    }

    /** What a query handed its callback. */
    static class Result<T> implements AsyncCallback<T> {
        /**
         * Package-private so that tests read the callback's outcome directly. Only the last call
         * is kept.
         */
        T value;
        ApiError error;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onFailure(ApiError failure) {
            error = failure;
        }

        /**
         * A success delivered with a null result leaves done false, so waitFor would time out on
         * it.
         */
        boolean done() {
            return value != null || error != null;
        }
    }
}
