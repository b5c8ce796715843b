/*
 * Runs the app's startup setup and schedules its recurring background work. sysInit does the steps
 * in a fixed order: it prepares first-run files and flags, records display metrics, picks a
 * default download resolution, fetches remote settings when a profile exists, purges events that
 * were already sent, initialises the video site parser and registers the repeating alarms. The
 * other public methods can also be called on their own, for example to start invite polling or to
 * refresh remote settings later.
 */
package com.belvilor.android.vertical_exo.config;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.parser.VideoSiteParser;
import com.belvilor.android.framework.polling.AlarmSigner;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_exo.auth.AuthHandler;
import com.belvilor.android.vertical_exo.components.EventFlushService;
import com.belvilor.android.vertical_exo.components.SettingsSync;
import com.belvilor.android.vertical_exo.ui.MainActivity;
import com.belvilor.android.vertical_exo.ui.PlayActivity;
import com.belvilor.android.vertical_exo.ui.invite.InviteUnreadService;
import com.belvilor.android.vertical_exo.ui.invite.handler.InviteCodeHandler;

public class Settings {

    /**
     * setDisplay runs before initDownloadResolu, which reads ScreenUtil.DENSITY_DPI to choose the
     * default resolution.
     */
    public static void sysInit(Context context) {
        initData();

        ScreenUtil.setDisplay(context);
        initDownloadResolu();
        refreshData();
        clearSentEvents();

        VideoSiteParser.getInstance().init();
        registFlushEvents(context);
        registMessagePolling(context);
    }

    /**
     * Remote settings are requested only when PrefsUtil.getProfile returns a value that
     * StringUtil.isNull does not treat as null.
     */
    public static void refreshData() {
        if (!StringUtil.isNull(PrefsUtil.getProfile())) {
            fetchRemoteSettings();
        }
    }

    public static void initData() {
        // The app_inited flag defaults to false, so only a run with no saved flag deletes the app
        // directories and calls FileHelper.init. The flag is saved before the deletes, and every
        // later call skips this block.
        if (!PrefsUtil.getBooleanPrefs("app_inited", false)) {
            PrefsUtil.saveBooleanPrefs("app_inited", true);
            FileHelper.delete(FileHelper.getAppDir());
            FileHelper.delete(FileHelper.getImagesDir());
            FileHelper.delete(FileHelper.getOfflineDir());
            FileHelper.delete(FileHelper.getPreviewDir());
            FileHelper.delete(FileHelper.getDownloadingDir());
            FileHelper.delete(FileHelper.getRealDownloadsDir());
            FileHelper.delete(FileHelper.getAdPreviewDir());
            FileHelper.init();
        }
        // Reset on every call, whether or not this is the first run.
        PrefsUtil.saveBooleanPrefs(Constants.FLAG_APP_EXIT, false);
    }

    private static void initDownloadResolu() {
        // A default is written only when no resolution is stored yet, so a value already saved is
        // kept. Example: with DENSITY_DPI at 320 (DENSITY_XHIGH) the default is SUPER; at 240 it
        // is NORMAL.
        String resolu = PrefsUtil.getStringPrefs("flag_download_resolu", "");
        if (StringUtil.isNull(resolu)) {
            if (ScreenUtil.DENSITY_DPI >= DisplayMetrics.DENSITY_XHIGH) {
                PrefsUtil.saveStringPrefs("flag_download_resolu", VideoResolu.Resolu.SUPER.toString());
            } else {
                PrefsUtil.saveStringPrefs("flag_download_resolu", VideoResolu.Resolu.NORMAL.toString());
            }
        }
    }

    /**
     * Turns on StrictMode detection, which reports only to the log. On Honeycomb and later it also
     * flashes the screen on thread violations and allows one instance each of MainActivity and
     * PlayActivity, so an extra live instance of either one is reported.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void enableStrictMode() {
        if (CommonUtil.hasGingerbread()) {
            StrictMode.ThreadPolicy.Builder threadPolicyBd = new StrictMode.ThreadPolicy.Builder()
                    .detectAll().penaltyLog();
            StrictMode.VmPolicy.Builder vmPolicyBd = new StrictMode.VmPolicy.Builder()
                    .detectAll().penaltyLog();

            if (CommonUtil.hasHoneycomb()) {
                threadPolicyBd.penaltyFlashScreen();
                vmPolicyBd.setClassInstanceLimit(MainActivity.class, 1)
                        .setClassInstanceLimit(PlayActivity.class, 1);
            }
            StrictMode.setThreadPolicy(threadPolicyBd.build());
            StrictMode.setVmPolicy(vmPolicyBd.build());
        }
    }

    /**
     * The first run is 3 × 60 × 1000 = 180000 ms from now, and it then repeats every 180000 ms.
     */
    public static void registFlushEvents(Context context) {
        AlarmSigner.getInstance(context).setAlarmTimeForService(EventFlushService.class,
                System.currentTimeMillis() + 3 * 60 * 1000, 3 * 60 * 1000);
    }

    /**
     * The first run is 1000 ms from now, and it then repeats every 300000 ms (five minutes).
     * sysInit does not call this method.
     */
    public static void registUnreadInfoPolling(Context context) {
        AlarmSigner.getInstance(context).setAlarmTimeForService(InviteUnreadService.class,
                System.currentTimeMillis() + 1 * 1000, 5 * 60 * 1000);
    }

    /**
     * The first broadcast comes one full Config.POLLING_INTERVAL after this call, not right away.
     */
    public static void registMessagePolling(Context context) {
        AlarmSigner.getInstance(context).setAlarmTimeForBroadcast(
                "waqu_ra_action",
                System.currentTimeMillis() + Config.POLLING_INTERVAL,
                Config.POLLING_INTERVAL);
    }

    /**
     * A new invite code is requested only while AuthHandler reports a logged-in user; otherwise
     * nothing is done.
     */
    public static void refreshInviteCode() {
        if (AuthHandler.isLogin()) {
            InviteCodeHandler.refreshCode();
        }
    }

    /**
     * Each of the three event stores drops its entries that are already sent, which keeps them
     * from growing across launches.
     */
    public static void clearSentEvents() {
        LdwEventDao.getInstance().cleanBySend();
        LpwEventDao.getInstance().cleanBySend();
        LadEventDao.getInstance().cleanBySend();
    }

    public static void fetchRemoteSettings() {
        SettingsSync.fetchSettingsFromRemote();
    }

}
