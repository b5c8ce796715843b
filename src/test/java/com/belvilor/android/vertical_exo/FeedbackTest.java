package com.belvilor.android.vertical_exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.components.SingleDialog;
import com.belvilor.android.vertical_exo.dialog.MAlertDialog;
import com.belvilor.android.vertical_exo.dialog.MProgressDialog;
import com.belvilor.android.vertical_exo.feedback.Feedback;
import com.belvilor.android.vertical_exo.feedback.FeedbackDao;
import com.belvilor.android.vertical_exo.server.StubServer;
import com.belvilor.android.vertical_exo.ui.BlutoothShareActivity;
import com.belvilor.android.vertical_exo.ui.FeedbackCenterActivity;
import com.belvilor.android.vertical_exo.ui.FeedbackSessionActivity;
import com.belvilor.android.vertical_exo.ui.LoginActivity;
import com.belvilor.android.vertical_exo.ui.MainActivity;
import com.belvilor.android.vertical_exo.ui.SettingsActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Feedback centre, sessions, polling, settings, Bluetooth share and the dialogs, from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private StubServer server;
	private ActivityController<MainActivity> mainCtl;

	@Before
	public void setUp() {
		server = TestSupport.start();
		// Clears queued feedback so queued() counts only what this test sends.
		for (Feedback f : FeedbackDao.getInstance().getAll(Feedback.class)) {
			FeedbackDao.getInstance().delete(f);
		}
	}

	@Test
	public void centreListsSessionsAndSessionReplyIsStored() {
		FeedbackCenterActivity centre = open(mePage(), R.id.v_feedback, FeedbackCenterActivity.class);
		ListView sessions = sessionList(centre);
		// The stub serves two sessions, and the list selects row 1, the newer one.
		await(() -> sessions.getCount() == 2);
		assertEquals(1, sessions.getSelectedItemPosition());
		WebView faq = (WebView) centre.findViewById(R.id.fb_common_webview);
		assertTrue(shadowOf(faq).getLastLoadedUrl().contains("faq_general_video"));
		// A mailto link is handed to another app: the started intent carries the link as its data.
		shadowOf(faq).getWebViewClient().shouldOverrideUrlLoading(faq, "mailto:help@feedback.example");
		assertEquals(Uri.parse("mailto:help@feedback.example"), shadowOf(centre).getNextStartedActivity().getData());

		FeedbackSessionActivity session = openSession(centre, sessions);
		ListView msgs = (ListView) session.findViewById(R.id.lv_fb_reply_list);
		await(() -> msgs.getCount() == 2);
		shadowOf(msgs).populateItems();
		assertEquals("我", text(msgs.getChildAt(0), R.id.tv_fb_owner));
		// The message list selects its last row.
		assertEquals(1, msgs.getSelectedItemPosition());

		reply(session, "下载功能什么时候上线");
		// A reply that is sent finishes the session with RESULT_OK, schedules polling and leaves
		// the queue empty.
		await(session::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(session).getResultCode());
		assertTrue(polling());
		assertEquals(0, queued());
		// Results are not passed between activities built separately, so the test hands the
		// session's result to the centre. The centre then reloads, and row 1 shows the reply.
		shadowOf(centre).receiveResult(session.getIntent(), Activity.RESULT_OK, null);
		await(() -> "下载功能什么时候上线".equals(rowText(sessions, 1, R.id.tv_fb_message)));
	}

	@Test
	public void centreBoxSendsNewFeedbackWithContact() {
		// id 0 opens the centre through the floating bubble.
		FeedbackCenterActivity centre = open(mePage(), 0, FeedbackCenterActivity.class);
		send(centre, "希望增加夜间模式", "qq 12345");
		await(() -> sessions().size() == 3);
		// The new session is appended at index 2 and carries the contact.
		assertEquals("qq 12345", sessions().get(2).getAsJsonObject().get("contact").getAsString());
		await(() -> queued() == 0);
		await(() -> polling());
		// After sending, the content field is cleared and the contact is kept in prefs for next
		// time.
		assertEquals("", ((EditText) centre.findViewById(R.id.et_fb_content)).getText().toString());
		assertEquals("qq 12345", PrefsUtil.getStringPrefs("flag_feedback_contact", ""));
	}

	@Test
	public void failuresKeepTheQueueAndEmptyOrLongRepliesAreRefused() {
		// With the proxy port set to 1, every request fails to connect.
		System.setProperty("http.proxyPort", "1");
		FeedbackCenterActivity centre = open(mePage(), R.id.v_feedback, FeedbackCenterActivity.class);
		ListView sessions = sessionList(centre);
		View status = centre.findViewById(R.id.lsv_load_fb_center);
		// A failed load shows the net-error text in the status view, which retries when tapped.
		await(() -> centre.getString(R.string.load_net_error).equals(text(status, R.id.tv_load_status)));
		send(centre, "第二条", "");
		drainAsync();
		// A failed send stays queued, and no polling is scheduled.
		assertEquals(1, queued());
		assertFalse(polling());

		TestSupport.start();
		status.performClick();
		await(() -> sessions.getCount() == 2);
		FeedbackSessionActivity session = openSession(centre, sessions);
		System.setProperty("http.proxyPort", "1");
		EditText field = (EditText) session.findViewById(R.id.et_fb_reply_content);
		ShadowToast.reset();
		// An empty reply shakes the field and shows no toast.
		reply(session, "");
		assertNotNull(field.getAnimation());
		assertNull(ShadowToast.getTextOfLatestToast());
		field.clearAnimation();
		// 501 characters are refused with a toast and the session stays open. 500 are accepted, so
		// the limit is 500 inclusive.
		reply(session, "长".repeat(501));
		assertNotNull(field.getAnimation());
		assertEquals("内容过长", ShadowToast.getTextOfLatestToast());
		assertFalse(session.isFinishing());
		reply(session, "长".repeat(500));
		await(session::isFinishing);
		// The reply failed too, but the session still finishes: the queue holds 2, the earlier
		// feedback and this reply.
		assertEquals(2, queued());

		TestSupport.start();
		// A later successful send flushes the whole queue. Sessions grow from 2 to 4, and session
		// 1 gets its third message.
		send(centre, "第三条", "");
		await(() -> queued() == 0);
		assertEquals(4, sessions().size());
		assertEquals(3, sessions().get(1).getAsJsonObject().getAsJsonArray("messages").size());
	}

	@Test
	public void pollingNotifiesOrRefreshesAndFetchesPresetsOncePerDay() {
		Context app = RuntimeEnvironment.getApplication();
		// This broadcast starts polling. It posts one notification and stores the fetched presets.
		app.sendBroadcast(new Intent("waqu_ra_action"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(nm).size() == 1);
		String presets = PrefsUtil.getStringPrefs("flag_fetch_feedback_info", "");
		assertTrue(presets.contains("appPreset"));
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		FeedbackCenterActivity centre = Robolectric.buildActivity(FeedbackCenterActivity.class, open).setup().get();
		// The notification opens the centre on page 1.
		assertEquals(1, ((ViewPager) centre.findViewById(R.id.v_view_pager)).getCurrentItem());
		ListView sessions = sessionList(centre);
		await(() -> sessions.getCount() == 2);

		server.reply("s1", "请更新到新版本");
		server.state.getAsJsonObject("presets").add("appPreset", new JsonArray());
		WaquApplication.getInstance().mHandler.sendEmptyMessage(WaquApplication.MSG_FEEDBACK_POLLING);
		// Polling while the centre is showing refreshes its list instead of posting a second
		// notification.
		await(() -> "请更新到新版本".equals(rowText(sessions, 1, R.id.tv_fb_message)));
		assertEquals(1, shadowOf(nm).size());
		// The presets are not fetched again within the same sync day.
		assertEquals(presets, PrefsUtil.getStringPrefs("flag_fetch_feedback_info", ""));

		// An older sync day makes the next polling fetch the presets again.
		PrefsUtil.saveStringPrefs("fb_info_synch_time", "20000101");
		WaquApplication.getInstance().mHandler.sendEmptyMessage(WaquApplication.MSG_FEEDBACK_POLLING);
		await(() -> !presets.equals(PrefsUtil.getStringPrefs("flag_fetch_feedback_info", "")));
	}

	@Test
	public void bubbleOnMePageShowsWaitingRepliesAndMuteIcon() {
		server.reply("s2", "已修复");
		MainActivity main = mePage();
		View mute = main.mFloatingWin.getMuteIv();
		TextView badge = ((View) mute.getParent()).findViewById(R.id.tv_tip_size);
		// With the extra reply on s2, the badge on the me page reads 2.
		await(() -> badge.isShown() && "2".equals(badge.getText().toString()));
		FeedbackCenterActivity centre = open(main, 0, FeedbackCenterActivity.class);
		ListView sessions = sessionList(centre);
		await(() -> sessions.getCount() == 2);
		ListView msgs = (ListView) openSession(centre, sessions).findViewById(R.id.lv_fb_reply_list);
		await(() -> msgs.getCount() == 3);
		// Resuming re-reads the state. Once the session has been viewed, the badge is gone and the
		// mute icon shows.
		mainCtl.pause().resume();
		drainAsync();
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(View.VISIBLE, mute.getVisibility());
		assertEquals(R.drawable.ic_unmute, shadowOf(((ImageView) mute).getDrawable()).getCreatedFromResId());
		// A tap saves the mute flag as false and swaps the icon.
		mute.performClick();
		assertFalse(PrefsUtil.getBooleanPrefs("flag_pre_view_mute", true));
		assertEquals(R.drawable.ic_mute, shadowOf(((ImageView) mute).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void settingsSwitchesAndInviteEntry() {
		MainActivity main = mePage();
		SettingsActivity settings = open(main, R.id.v_settings, SettingsActivity.class);
		CheckBox preview = (CheckBox) settings.findViewById(R.id.cb_preview);
		CheckBox next = (CheckBox) settings.findViewById(R.id.cb_auto_play_next);
		assertTrue(preview.isChecked() && next.isChecked());
		preview.performClick();
		next.performClick();
		// Both switches start on, and turning preview off hides the main screen's mute icon after
		// resume. The switches persist: a fresh settings screen shows preview unchecked.
		assertFalse(SettingsActivity.previewable());
		assertFalse(PrefsUtil.getBooleanPrefs("flag_auto_play_next", true));
		mainCtl.pause().resume();
		assertEquals(View.GONE, main.mFloatingWin.getMuteIv().getVisibility());
		settings.findViewById(R.id.tv_invite).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.cb_preview)).isChecked());
	}

	@Test
	public void shareSendsThePackageFile() {
		BlutoothShareActivity share = open(mePage(), R.id.v_share, BlutoothShareActivity.class);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		// The share is an ACTION_SEND inside a chooser, its stream is the app's own package file,
		// and the activity finishes itself.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri apk = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(share.getApplicationInfo().sourceDir, apk.getPath());
		assertTrue(share.isFinishing());
	}

	@Test
	public void customAlertShowsAndItsButtonDismisses() {
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		int[] clicked = {0};
		SingleDialog d = MAlertDialog.showCustomAlert(screen, "有奖邀请", "邀请好友得积分", R.string.app_sure,
				"http://img.videoapp.example/bg.png", R.drawable.app_icon, (dialog, which) -> clicked[0] = which);
		assertTrue(d.isShowing());
		assertEquals("邀请好友得积分", text(d.getWindow().getDecorView(), R.id.tv_dialog_message));
		d.findViewById(R.id.btn_dialog_positive).performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
		assertFalse(d.isShowing());
		// cancelDialog returns a progress dialog that the user can cancel.
		assertTrue(shadowOf(MProgressDialog.cancelDialog(screen, "加载中")).isCancelable());
		screen.finish();
		// On a finishing activity, showCustomAlert shows nothing and returns null.
		assertNull(MAlertDialog.showCustomAlert(screen, "", "", R.string.app_sure, "", "", null));
	}

	private static void await(BooleanSupplier cond) {
		assertTrue(TestSupport.waitFor(cond, 5000));
	}

	private JsonArray sessions() {
		return server.state.getAsJsonArray("sessions");
	}

	private static long queued() {
		return FeedbackDao.getInstance().countOf(Feedback.class);
	}

	private static boolean polling() {
		return WaquApplication.getInstance().mHandler.hasMessages(WaquApplication.MSG_FEEDBACK_POLLING);
	}

	private MainActivity mePage() {
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainCtl.get();
		((ViewGroup) main.findViewById(R.id.page_indicator)).getChildAt(1).performClick();
		// The wait result is not checked; a missing view fails at its first use instead.
		TestSupport.waitFor(() -> main.findViewById(R.id.v_feedback) != null, 2000);
		return main;
	}

	/** Taps the view (or the main screen's feedback bubble for 0) and builds the screen it starts. */
	private static <T extends Activity> T open(MainActivity main, int id, Class<T> cls) {
		View v = id == 0 ? main.mFloatingWin.getBubbleIv() : main.findViewById(id);
		// The parent must be on screen, so a hidden entry fails here rather than being clicked
		// unseen.
		assertTrue(((View) v.getParent()).isShown());
		v.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Taps the newest session row; the row must start the session screen for request 102. */
	private static FeedbackSessionActivity openSession(FeedbackCenterActivity centre, ListView sessions) {
		shadowOf(sessions).populateItems();
		sessions.performItemClick(sessions.getChildAt(1), 1, 1);
		ShadowActivity.IntentForResult next = shadowOf(centre).getNextStartedActivityForResult();
		// The session screen must be started for a result with request code 102.
		assertEquals(102, next.requestCode);
		return Robolectric.buildActivity(FeedbackSessionActivity.class, next.intent).setup().get();
	}

	private static ListView sessionList(FeedbackCenterActivity centre) {
		return (ListView) centre.findViewById(R.id.v_view_pager).findViewById(R.id.lv_fb_reply_list);
	}

	private static void reply(Activity session, String text) {
		((EditText) session.findViewById(R.id.et_fb_reply_content)).setText(text);
		session.findViewById(R.id.btn_fb_send).performClick();
	}

	private static void send(Activity centre, String text, String contact) {
		((EditText) centre.findViewById(R.id.et_fb_content)).setText(text);
		((EditText) centre.findViewById(R.id.et_fb_contact)).setText(contact);
		centre.findViewById(R.id.btn_fb_send).performClick();
	}

	private static String rowText(ListView list, int row, int id) {
		shadowOf(list).populateItems();
		// null until the row is laid out, so await retries.
		return list.getChildCount() > row ? text(list.getChildAt(row), id) : null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits until the AsyncTasks queued so far have run and posted their results. */
	private static void drainAsync() {
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks in order, so this marker runs after every task queued on it
		// before. Idling the main looper then delivers their onPostExecute.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		await(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
