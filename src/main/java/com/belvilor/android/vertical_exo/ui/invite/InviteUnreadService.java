package com.belvilor.android.vertical_exo.ui.invite;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.config.Constants;
import com.belvilor.android.vertical_exo.config.ParamBuilder;
import com.belvilor.android.vertical_exo.config.WaquAPI;

/**
 * 邀请消息轮询：拉取未读邀请消息存入"flag_unread_info_data"，然后停止。
 */
public class InviteUnreadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start runs its own request and keeps its startId, so overlapping starts each finish
		// on their own.
		new RequestTask(startId).execute();
		// If the process is killed, the system does not restart the service to redo the fetch.
		return START_NOT_STICKY;
	}

	private class RequestTask extends AsyncTask<Void, Void, String> {

		private int mStartId;

		RequestTask(int startId) {
			mStartId = startId;
		}

		@Override
		protected String doInBackground(Void... params) {
			ParamBuilder pb = new ParamBuilder();
			String url = WaquAPI.parseGetUrl(pb.getParamList(), String.format(WaquAPI.UNREAD_INFO, PrefsUtil.getProfile()));
			return ServiceManager.getNetworkService().getSync(url);
		}

		@Override
		protected void onPostExecute(String s) {
			// A failed request keeps what was stored before.
			if (s != null) {
				PrefsUtil.saveStringPrefs(Constants.FLAG_UNREAD_INFO_DATA, s);
			}
			// stopSelf(startId) stops only when no later start has come in; otherwise the later
			// task's own call stops it.
			stopSelf(mStartId);
		}
	}
}
