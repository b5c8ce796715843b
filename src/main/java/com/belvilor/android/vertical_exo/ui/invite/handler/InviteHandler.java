/*
 * Chooses which invite screen to open and reports whether cached unread invite data exists. Unread
 * state comes from JSON stored under flag_unread_info_data and parsed as InvitesContent.
 * openInvite starts a background code refresh and then routes the user. A logged-out user goes to
 * login. A first logged-in visit shows the rules once. After that, unread data opens the unread
 * screen, and otherwise the summary opens.
 */
package com.belvilor.android.vertical_exo.ui.invite.handler;

import android.content.Context;

import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_exo.auth.AuthHandler;
import com.belvilor.android.vertical_exo.ui.LoginActivity;
import com.belvilor.android.vertical_exo.ui.invite.InviteRuleActivity;
import com.belvilor.android.vertical_exo.ui.invite.InviteSummaryActivity;
import com.belvilor.android.vertical_exo.ui.invite.InviteUnreadInfoActivity;
import com.belvilor.android.vertical_exo.ui.invite.content.InvitesContent;

public class InviteHandler {

    public static boolean hasUnread() {
        String unreadData = PrefsUtil.getStringPrefs("flag_unread_info_data", "");
        InvitesContent content = JsonUtil.fromJson(unreadData, InvitesContent.class);
        return content != null && !CommonUtil.isEmpty(content.datas);
    }

    public static void openInvite(Context context) {
        // The refresh starts before the login check, so it also runs for logged-out users. It
        // finishes asynchronously, so a screen opened below may still see the older cached codes.
        InviteCodeHandler.refreshCode();
        if (!AuthHandler.isLogin()) {
            LoginActivity.invoke(context);
        } else {
            boolean hasReadRule = PrefsUtil.getBooleanPrefs("flag_invite_rule_read", false);
            if (!hasReadRule) {
                // The flag is saved before the rule screen opens, so the rules appear only once.
                // Every later call skips to the unread or summary check.
                PrefsUtil.saveBooleanPrefs("flag_invite_rule_read", true);
                InviteRuleActivity.invoke(context);
            } else if (hasUnread()) {
                InviteUnreadInfoActivity.invoke(context);
            } else {
                InviteSummaryActivity.invoke(context);
            }
        }
    }

}
