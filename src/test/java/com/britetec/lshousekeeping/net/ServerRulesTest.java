package com.britetec.lshousekeeping.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.britetec.lshousekeeping.WithServer;
import com.britetec.lshousekeeping.entity.AccountEntity;
import com.britetec.lshousekeeping.entity.CommonMsgEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's checks as the app's own helpers meet them: a wrong token and a wrong code are refused. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest extends WithServer {

	private final Context context = RuntimeEnvironment.getApplication();
	private final CommonMsgEntity[] reply = new CommonMsgEntity[1];

	private final AccountHelper.OnRequestSuccessListener accountListener = new AccountHelper.OnRequestSuccessListener() {
		@Override
		public void onSuccess(CommonMsgEntity entity) {
			reply[0] = entity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			reply[0] = new CommonMsgEntity();
		}

		@Override
		public void onFailed() {
		}
	};

	private CommonMsgEntity awaitReply() throws Exception {
		waitFor(() -> reply[0] != null);
		CommonMsgEntity entity = reply[0];
		reply[0] = null;
		return entity;
	}

	@Test
	public void wrongTokenIsRefusedAndTheIssuedOneAccepted() throws Exception {
		MessageHelper.OnRequestListener listener = new MessageHelper.OnRequestListener() {
			@Override
			public void onFailed() {
			}

			@Override
			public void onSuccess(CommonMsgEntity entity) {
				reply[0] = entity;
			}
		};
		MessageHelper.tryGetMessages(context, "13800000000", "forged-token", 1, listener);
		assertFalse(awaitReply().isOk());

		AccountHelper.tryLogin(context, "13800000000", "123456", accountListener);
		CommonMsgEntity login = awaitReply();
		assertTrue(login.isOk());
		String token = ((AccountEntity) login.getObj()).getToken();
		MessageHelper.tryGetMessages(context, "13800000000", token, 1, listener);
		assertTrue(awaitReply().isOk());
	}

	@Test
	public void wrongCodeIsRefusedAndTheSentOneRegisters() throws Exception {
		AccountHelper.sendVerify(context, "13700000001", accountListener);
		awaitReply();
		String code = SERVER.lastCode("13700000001");
		String wrong = code.equals("000000") ? "111111" : "000000";
		AccountHelper.tryRegister(context, "13700000001", "abc123", wrong, accountListener);
		assertFalse(awaitReply().isOk());
		AccountHelper.tryRegister(context, "13700000001", "abc123", code, accountListener);
		CommonMsgEntity registered = awaitReply();
		assertTrue(registered.isOk());
		assertEquals("13700000001", ((AccountEntity) registered.getObj()).getPhoneNum());
	}
}
