/*
 * Holds the server endpoints and builds request URLs from them. Most endpoint constants are
 * String.format templates: an HOST-based path with one or two %s slots, while the feedback
 * endpoints use their own fixed addresses. parseGetUrl appends a parameter list, usually
 * ParamBuilder.getParamList, as a URL-encoded query string. getThumbnailUrl turns a video id into
 * a nested image path under IMGHOST.
 */
package com.belvilor.android.vertical_exo.config;

import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 请求地址列表
 */
public class WaquAPI {
    /**
     * Base addresses end with a slash, because the constants below add their paths right after
     * them.
     */
    public static final String IMGHOST = "http://img.videoapp.example/";
    public static final String HOST = "http://videoapp.example/";
    public static final String AD_HOST = "http://picstat.videoapp.example/";    //广告图片地址

    public static final String UPDATE_URL = "http://appupdate.videoapp.example/m/and";

    /**
     * Each %s slot must be filled with String.format before the address is used.
     */
    public static final String TOPIC_IMG_URL = "http://img.videoapp.example/topics/icon/%s.jpg";
    public static final String CATEGORY_IMG = "http://vss.videoapp.example/topics/agg/%s.png";

    /**
     * Unlike the templates below, this address has no placeholder and can be used as it is.
     */
    public static final String HARDWARE_DECODER_LIST = WaquAPI.HOST + "m/hwinfo/hw_acc_white_list";

    //TOPIC分组
    public static final String TOPIC_GROUP = HOST + "v2_1/m/and/%s/topicStart.json";
    //热搜词
    public static final String HOTS_QUERY = HOST + "v2/m/and/%s/hq.json";
    //搜索候选
    public static final String SEARCH_TIPS = HOST + "v2/m/and/%s/ss.json";
    //搜索视频结果
    public static final String SEARCH_VIDEOS = HOST + "v2/m/and/%s/s.json";
    //搜索TOPIC结果
    public static final String SEARCH_TOPICS = HOST + "v2.1/m/and/%s/st.json";
    /**
     * 相关视频
     */
    public static final String RELATE_VIDEOS = HOST + "v2/m/and/%s/vrv.json";
    //VIDEO广告信息
    public static final String PLAY_AD = HOST + "v2.1/m/and/v/%s/ads.json";
    //反馈信息
    public static final String FEEDBACK = "http://feedback.videoapp.example/send.json";
    /**
     * These feedback addresses are full strings on their own host and do not build on HOST.
     */
    public static final String FEEDBACK_SESSION = "http://feedback.videoapp.example/user_msg.json";
    public static final String FETCH_FEEDBACK_INFO = "http://feedback.videoapp.example/fetch_new_count.json";
    public static final String POLLING_MSG = "http://feedback.videoapp.example/lm.json";
    //强制升级版本
    public static final String FORCE_APK = HOST + "v2/and/update";

    //有好货
    public static final String GOOD_TOPIC_VIDEOS = HOST + "v2.1/m/and/v/%s/topicwithvideo.json";
    //相关视频列表
    public static final String PREVIOUS_VIDEOS = HOST + "v2.1/m/and/v/%s/pv.json";
    //相关列表
    public static final String RELATE_PLAYLIST = HOST + "v2_1/m/and/v/%s/relatedplaylist.json";
    //最热排行
    public static final String HOTS_TOPICS = HOST + "v2.1/m/and/%s/hotTopics1.json";
    //分类排行
    public static final String TOPIC_CATEGORY = HOST + "v2_1/m/and/%s/topicCategory.json";
    //头条
    public static final String HEADLINE_URL = HOST + "v2.1/m/and/v/%s/headline.json";
    public static final String HEADLINE_TOPICS_URL = HOST + "v2.1/m/and/%s/headlineTopics.json";
    //与自己相关的TOPIC列表。
    public static final String TOPIC_RANKINGS = HOST + "v2.1/m/and/%s/rankings.json";
    //推荐
    public static final String TOPIC_RECOM = HOST + "v2.1/m/and/%s/recommTopics.json";
    //拉取最新like的topics
    public static final String TOPIC_SYNC = HOST + "v2.1/m/and/%s/synclike.json";
    //TOPIC视频列表
    public static final String TOPIC_VIDEOS = HOST + "v2.1/m/and/c/%s/%s.json";
    //得到最新更新时间,客户端传过来的是一个topic集合：id--id-id
    public static final String NOTICE_TIME = HOST + "v2/m/and/v/%s/getNoticeTime.json";

    //喜欢VIDEO
    public static final String TOPIC_LIKE = HOST + "v2.1/m/and/%s/like.json";
    //播放黑名单
    public static final String PLAY_DISABLE = HOST + "v2_1/m/and/v/%s/%s/disable.json";

    //TOPIC最新
    public static final String TOPIC_NEWEST = HOST + "v2.1/m/and/c/%s/%s.json";
    //设置
    public static final String SETTINGS_CONFIG = HOST + "v2/m/and/%s/upref.json";

    //用户登陆api
    public static final String SNS_BIND_URL = HOST + "v2_1/m/and/%s/snsBind.json";


    //tag/playlist
    public static final String TOPICS_BY_CODE = HOST + "v2_1/m/and/%s/topsicsByCode.json";
    //play
    public static final String PLAYLIST_VIDEOS = HOST + "v2_1/m/and/v/%s/playlistvideos.json";
    //邀请信息
    public static final String INVITE_INFO = HOST + "v2_1/m/and/%s/inviteInfo.json";
    public static final String FAV_PLAYLIST = HOST + "v2_1/m/and/%s/favplaylist";
    //邀请码
    public static final String INVITE_CODE = HOST + "v2_1/m/and/%s/inviteCode.json";
    //邀请记录
    public static final String INVITE_HISTORY = HOST + "v2_1/m/and/%s/inviteHistory.json";
    //积分历史记录
    public static final String INTEGRAL_HISTORY = HOST + "v2_1/m/and/%s/integralHistory.json";
    //发送邀请信息
    public static final String SEND_INVITE = HOST + "v2_1/m/and/%s/sendInvite.json";
    //兑换
    public static final String EXCHANGE_INTEGRAL = HOST + "v2_1/m/and/%s/exIntegral.json";
    //消息状态
    public static final String UNREAD_STATUS = HOST + "v2_1/m/and/%s/unReadStauts.json";
    // 接受邀请
    public static final String INVITE_ACCEPT = HOST + "v2_1/m/and/%s/acceptInvite.json";
    public static final String PAY_ACCOUNT_INFO = HOST + "v2_1/m/and/v/%s/topicwithvideo.json";
    //消息列表
    public static final String UNREAD_INFO = HOST + "v2_1/m/and/%s/unReadInfo.json";

    /**
     * Splits wid into directory levels: characters 0–1, 2–3 and 4–6. Example: "abcdefgh12" gives
     * IMGHOST + "thumbnails/ab/cd/efg/abcdefgh12.jpg". wid must have at least 7 characters, or
     * substring throws StringIndexOutOfBoundsException; a null wid throws NullPointerException.
     */
    public static String getThumbnailUrl(String wid) {
        return IMGHOST + "thumbnails/" + wid.substring(0, 2) + "/" + wid.substring(2, 4) + "/" + wid.substring(4, 7) + "/" + wid + ".jpg";
    }

    /*
     * 拼接GET请求地址：path后附加URL编码的参数
     */
    public static String parseGetUrl(List<NameValuePair> params, String path) {
        String url;
        int count;
        StringBuilder sBuffer = new StringBuilder();

        // When path is null or empty the builder starts empty, so the result is only the query
        // string, starting with "?".
        if (!StringUtil.isNull(path)) {
            sBuffer.append(path);
        }
        // With no parameters, path comes back unchanged, with no "?" added and nothing logged.
        if (CommonUtil.isEmpty(params)) {
            url = sBuffer.toString();
        } else {
            count = params.size();
            for (int i = 0; i < count; i++) {
                NameValuePair param = params.get(i);
                // The first pair is joined with "?" and each later pair with "&", so path must not
                // already hold a query. Example: path "p" with ts=1 and q="a b" gives
                // "p?ts=1&q=a+b".
                if (i == 0) {
                    sBuffer.append("?");
                } else {
                    sBuffer.append("&");
                }
                // Only values are URL-encoded, and names are appended as they are. A null value
                // makes encode throw, and the String overload of ParamBuilder.append never adds a
                // null value.
                sBuffer.append(param.getName()).append("=").append(URLEncoder.encode(param.getValue()));
            }
            url = sBuffer.toString();
            // Logged only when parameters were appended.
            LogUtil.d("request url ------> " + url);
        }
        return url;
    }

    /**
     * All members are static; this constructor does nothing.
     */
    public WaquAPI() {
    }

}
