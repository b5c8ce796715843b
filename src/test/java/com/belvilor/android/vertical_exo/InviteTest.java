package com.belvilor.android.vertical_exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.auth.AuthHandler;
import com.belvilor.android.vertical_exo.server.StubServer;
import com.belvilor.android.vertical_exo.ui.LoginActivity;
import com.belvilor.android.vertical_exo.ui.MainActivity;
import com.belvilor.android.vertical_exo.ui.SettingsActivity;
import com.belvilor.android.vertical_exo.ui.invite.*;
import com.belvilor.android.vertical_exo.ui.invite.adapter.InviteAcceptRecomAdapter;
import com.belvilor.android.vertical_exo.ui.invite.adapter.InviteAcceptSelectAdapter;
import com.belvilor.android.vertical_exo.ui.invite.adapter.InviteBaseTypeAdapter;
import com.belvilor.android.vertical_exo.ui.invite.adapter.InviteSubTypeAdapter;
import com.belvilor.android.vertical_exo.ui.invite.content.InviteSummaryContent;
import com.belvilor.android.vertical_exo.ui.invite.handler.InviteActivationHandler;
import com.belvilor.android.vertical_exo.ui.invite.handler.InviteCodeHandler;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Login and the invite programme, from the settings screen's invite entry on.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.start();
		PrefsUtil.saveProfile("general_men");
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static Activity tapInvite() {
		Activity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		s.findViewById(R.id.tv_invite).performClick();
		return s;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JsonObject account(String sid) {
		TestSupport.waitFor(() -> server.state.getAsJsonObject("accounts").has(sid), 5000);
		return server.state.getAsJsonObject("accounts").getAsJsonObject(sid);
	}

	private static void tapCell(GridView g, int pos) {
		g.getChildAt(pos).findViewById(R.id.img_topic).performClick();
	}

	/** Job 1: each login row starts its platform's sign-in; OK signs in, anything else fails. */
	@Test
	public void loginRowsAnswerSignIn() {
		LoginActivity login = next(tapInvite(), LoginActivity.class);
		login.findViewById(R.id.tv_qq_login).performClick();
		assertEquals("登录失败，请从新登录", ShadowToast.getTextOfLatestToast());
		int[] rows = {R.id.tv_qq_login, R.id.tv_wx_login, R.id.tv_sn_login};
		String[] sns = {"QQ", "WX", "SINA"};
		for (int i = 0; i < 3; i++) {
			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = new ActivityInfo();
			ri.activityInfo.packageName = "sns." + i;
			ri.activityInfo.name = "sns.Login";
			shadowOf(login.getPackageManager()).addResolveInfoForIntent(new Intent("com.belvilor.android.vertical_exo.auth." + sns[i] + "_LOGIN"), ri);
		}
		for (int i = 0; i < 4; i++) {
			login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(rows[i % 3]).performClick();
			IntentForResult r = shadowOf(login).getNextStartedActivityForResult();
			assertEquals("com.belvilor.android.vertical_exo.auth." + sns[i % 3] + "_LOGIN", r.intent.getAction());
			assertEquals(201 + i % 3, r.requestCode);
			Intent data = new Intent().putExtra("uid", "u" + i).putExtra("nickname", "n").putExtra("profile_url", "p");
			shadowOf(login).receiveResult(r.intent, i < 3 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			assertTrue(login.isFinishing());
			if (i < 3) {
				assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
				assertEquals(sns[i].toLowerCase(), PrefsUtil.getStringPrefs("login_sns", ""));
				assertEquals(3, account("u" + i).getAsJsonArray("codes").size());
			}
		}
		assertEquals("登录失败，请从新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("u2", PrefsUtil.getStringPrefs("login_uid", ""));
		assertTrue(AuthHandler.isLogin());
	}

	/** Job 2: logged in, the first visit shows the rules once, then the summary. */
	@Test
	public void openInviteShowsRulesOnce() {
		assertFalse(AuthHandler.isLogin());
		PrefsUtil.saveStringPrefs("login_uid", "u1");
		next(tapInvite(), InviteRuleActivity.class);
		next(tapInvite(), InviteSummaryActivity.class);
	}

	/** Job 3: rules, a category, at least 3 topics, then the invite is sent and shared. */
	@Test
	public void inviteFromRulesToShare() {
		PrefsUtil.saveStringPrefs("login_uid", "u3");
		Activity s = tapInvite();
		assertTrue(TestSupport.waitFor(() -> InviteCodeHandler.getInviteCodeCount() == 3, 5000));
		InviteRuleActivity rule = next(s, InviteRuleActivity.class);
		assertTrue(rule.findViewById(R.id.btn_invite).isEnabled());
		rule.findViewById(R.id.btn_invite).performClick();
		InviteSelectTypeActivity sel = next(rule, InviteSelectTypeActivity.class);
		GridView types = sel.findViewById(R.id.gv_topics);
		assertTrue(TestSupport.waitFor(() -> types.getAdapter().getCount() == 3, 5000));
		assertEquals(View.GONE, sel.findViewById(R.id.iv_loading).getVisibility());
		types.performItemClick(null, 0, 0);
		InviteSelectSubTypeActivity sub = next(sel, InviteSelectSubTypeActivity.class);
		GridView topics = sub.findViewById(R.id.gv_topics);
		View commit = sub.findViewById(R.id.btn_invite_commit);
		assertTrue(TestSupport.waitFor(() -> topics.getChildCount() == 4, 5000));
		for (int c : new int[] {0, 2, 3, 3}) {
			tapCell(topics, c);
		}
		commit.performClick();
		assertEquals("请至少选择3个类型", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sub).getNextStartedActivity());
		assertEquals(R.drawable.bg_btn_gray, shadowOf(commit.getBackground()).getCreatedFromResId());
		tapCell(topics, 1);
		assertEquals(R.drawable.bg_btn_men, shadowOf(commit.getBackground()).getCreatedFromResId());
		commit.performClick();
		Intent i = shadowOf(sub).peekNextStartedActivity();
		assertEquals("娱乐:1001,1007,1008", i.getStringExtra("types"));
		InviteShareActivity share = next(sub, InviteShareActivity.class);
		assertTrue(TestSupport.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null, 5000));
		Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("WQ1001"));
		assertEquals(2, account("u3").getAsJsonArray("codes").size());
		assertEquals(2, account("u3").getAsJsonArray("invites").size());
	}

	/** Job 4: the summary and its links; an exchange is taken once, then refused past the usable integral. */
	@Test
	public void summaryLinksAndExchange() {
		PrefsUtil.saveStringPrefs("login_uid", "u4");
		PrefsUtil.saveBooleanPrefs("flag_invite_rule_read", true);
		Activity s = tapInvite();
		assertTrue(TestSupport.waitFor(() -> InviteCodeHandler.getInviteCodeCount() == 3, 5000));
		InviteSummaryActivity sum = next(s, InviteSummaryActivity.class);
		assertTrue(TestSupport.waitFor(() -> sum.findViewById(R.id.btn_exchange).isEnabled(), 5000));
		assertEquals(Arrays.asList("1", "3", "800", "800"), Arrays.asList(text(sum, R.id.tv_invite_count),
				text(sum, R.id.tv_usable_count), text(sum, R.id.tv_integral), text(sum, R.id.tv_usable_integral)));
		sum.findViewById(R.id.btn_invite).performClick();
		next(sum, InviteSelectTypeActivity.class);
		sum.findViewById(R.id.tv_invite_history).performClick();
		AdapterView<?> hist = next(sum, InviteHistoryActivity.class).findViewById(R.id.v_list);
		assertTrue(TestSupport.waitFor(() -> hist.getAdapter().getCount() == 1, 5000));
		sum.findViewById(R.id.tv_integral_history).performClick();
		AdapterView<?> ints = next(sum, InviteIntegralActivity.class).findViewById(R.id.v_list);
		assertTrue(TestSupport.waitFor(() -> ints.getAdapter().getCount() == 2, 5000));
		for (int i = 0; i < 2; i++) {
			sum.findViewById(R.id.btn_exchange).performClick();
			InviteExchangeIntegralActivity ex = next(sum, InviteExchangeIntegralActivity.class);
			assertTrue(TestSupport.waitFor(() -> "wq_user@example.com".equals(text(ex, R.id.tv_pay_account)), 5000));
			ex.findViewById(R.id.tv_pay_account).performClick();
			IntentForResult r = shadowOf(ex).getNextStartedActivityForResult();
			InviteAccountInfoActivity acc = Robolectric.buildActivity(InviteAccountInfoActivity.class, r.intent).setup().get();
			((EditText) acc.findViewById(R.id.et_account)).setText("new@example.com");
			acc.findViewById(R.id.btn_ok).performClick();
			shadowOf(ex).receiveResult(r.intent, shadowOf(acc).getResultCode(), shadowOf(acc).getResultIntent());
			assertEquals("new@example.com", text(ex, R.id.tv_pay_account));
			ex.findViewById(R.id.btn_submit).performClick();
			assertTrue(TestSupport.waitFor(() -> ex.isFinishing() || ShadowToast.shownToastCount() > 0, 5000));
			assertEquals(i == 0, ex.isFinishing());
			assertEquals(0, account("u4").get("usable").getAsInt());
		}
		assertEquals("网络错误，请重试", ShadowToast.getTextOfLatestToast());
		InviteSummaryContent.Summary odd = new InviteSummaryContent.Summary();
		odd.hitIntegral = 100;
		odd.instalIntegral = 50;
		InviteExchangeIntegralActivity.invoke(sum, odd);
		assertEquals("￥1.50", text(next(sum, InviteExchangeIntegralActivity.class), R.id.tv_money));
	}

	/** Job 5: logged in, the main screen sets the unread polling; its records show once. */
	@Test
	public void unreadPollingShowsRecordsOnce() {
		PrefsUtil.saveStringPrefs("login_uid", "u5");
		PrefsUtil.saveBooleanPrefs("flag_invite_rule_read", true);
		Robolectric.buildActivity(MainActivity.class).setup();
		ScheduledAlarm alarm = null;
		for (ScheduledAlarm a : shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent() != null && i.getComponent().getClassName().equals(InviteUnreadService.class.getName())) {
				alarm = a;
			}
		}
		assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
		InviteUnreadService svc = Robolectric.buildService(InviteUnreadService.class, shadowOf(alarm.operation).getSavedIntent())
				.create().startCommand(0, 1).get();
		assertTrue(TestSupport.waitFor(() -> shadowOf(svc).isStoppedBySelf(), 5000));
		InviteUnreadInfoActivity unread = next(tapInvite(), InviteUnreadInfoActivity.class);
		assertEquals(1, ((AdapterView<?>) unread.findViewById(R.id.v_list)).getAdapter().getCount());
		next(tapInvite(), InviteSummaryActivity.class);
	}

	/** Job 6: the activation code file, and the accept adapters toggling a topic's like. */
	@Test
	public void activationAndAcceptAdapters() {
		assertFalse(InviteActivationHandler.isActivation());
		InviteActivationHandler.saveActivationCode("AC01");
		assertTrue(InviteActivationHandler.isActivation());
		Activity host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Topic t = new Topic();
		t.cid = "1004";
		t.name = "科技";
		for (InviteBaseTypeAdapter<Topic> ad : Arrays.asList(new InviteAcceptRecomAdapter(host), new InviteAcceptSelectAdapter(host),
				new InviteSubTypeAdapter(host))) {
			boolean likes = !(ad instanceof InviteSubTypeAdapter);
			ad.setList(new ArrayList<>(Arrays.asList(t, t)));
			View row = ad.getView(0, null, null);
			View img = row.findViewById(R.id.img_topic);
			img.performClick();
			assertEquals("1004", ad.mSelectedCache.get(0));
			assertEquals(likes, TopicDao.getInstance().liked("1004"));
			// The row recycled for an unpicked position shows no pick, and shows it again for its own.
			assertEquals(View.GONE, ad.getView(1, row, null).findViewById(R.id.iv_selected).getVisibility());
			assertEquals(View.VISIBLE, ad.getView(0, row, null).findViewById(R.id.iv_selected).getVisibility());
			img.performClick();
			assertNull(ad.mSelectedCache.get(0));
			assertFalse(TopicDao.getInstance().liked("1004"));
		}
	}
}
