/*
 * Gathers the app-level remote calls: version and splash-ad checks, app config, channel and site
 * lookups, file downloads, subscription, points queries and the open-app report. Most methods
 * create a fresh HttpRequest and deserialize a typed response. Version update and splash ad
 * instead read raw text from a URL supplied by the params and hand it to ResultParser. The
 * channel-list and site-info calls can read either a service endpoint or a static JSON file. For
 * the file source, success is decided locally from whether the returned id is empty. downloadFiles
 * calls downloadFile once per URL and stops at the first failure.
 */
package com.solmelio.gansu.dao.remote;

import android.content.Context;
import android.text.TextUtils;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.dao.BaseDao;
import com.solmelio.gansu.common.net.download.DownloadHelper;
import com.solmelio.gansu.common.net.http.ApiHost;
import com.solmelio.gansu.common.net.http.HttpRequest;
import com.solmelio.gansu.common.net.http.model.RequestParam;
import com.solmelio.gansu.common.net.http.model.RequestType;
import com.solmelio.gansu.common.utils.LogUtil;
import com.solmelio.gansu.dao.config.DaoConfig;
import com.solmelio.gansu.dao.model.params.main.ChannelInfoParams;
import com.solmelio.gansu.dao.model.params.main.ChannelListParams;
import com.solmelio.gansu.dao.model.params.main.OpenAppParams;
import com.solmelio.gansu.dao.model.params.main.RequestSplashADParam;
import com.solmelio.gansu.dao.model.params.main.VersionUpdateParams;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.user.IntegralDetailParams;
import com.solmelio.gansu.dao.model.params.user.IntegralRuleParams;
import com.solmelio.gansu.dao.model.params.user.PersonalIntegralParams;
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.model.response.config.AppConfigBean;
import com.solmelio.gansu.dao.model.response.main.ChannelInfoResponse;
import com.solmelio.gansu.dao.model.response.main.RequestSiteInfoResult;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;
import com.solmelio.gansu.dao.model.response.user.IntegralDetailBaseResponse;
import com.solmelio.gansu.dao.model.response.user.IntegralRuleResponse;
import com.solmelio.gansu.dao.model.response.user.PersonalIntegralResponse;
import com.solmelio.gansu.dao.parser.ResultParser;

import java.io.File;
import java.util.List;

public class MainDao extends BaseDao {

    /**
     * Context and host go to BaseDao, and each method reads the inherited context.
     */
    public MainDao(Context context, ApiHost apiHost) {
        super(context, apiHost);
    }

    /**
     * 获取应用版本更新信息
     */
    public VersionUpdateResult requestVersionUpdate(VersionUpdateParams param) {
        // The whole URL comes from the params, so the request gets an empty path and no
        // parameters.
        HttpRequest client = new HttpRequest(param.getJsonUrl(), context);
        String res = client.requestString("", RequestType.GET);
        // ResultParser alone turns the raw string into the result, so any change to the payload
        // format is handled there.
        return ResultParser.parseVersionUpdate(res);
    }

    /**
     * 获取频道列表
     */
    public ChannelListResult requestChannelList(ChannelListParams param) {
        // TextUtils.isEmpty is true for both null and "", so either value selects the service POST
        // with the params map; any other value is fetched as a static JSON file by GET with no
        // parameters.
        if (TextUtils.isEmpty(param.getJsonPath())) {
            return new HttpRequest("configapi/api/config/channel/getChannelList", context)
                    .request(ChannelListResult.class, RequestType.POST, param.getMap());
        } else {
            ChannelListResult channelListResult = new HttpRequest(param.getJsonPath(), context)
                    .request(ChannelListResult.class, RequestType.GET, null);
            // A static file carries no success field of its own here, so a non-empty id is taken
            // as success and an empty or missing id as failure.
            if (TextUtils.isEmpty(channelListResult.getId())) {
                channelListResult.set_success(false);
            } else {
                channelListResult.set_success(true);
            }
            return channelListResult;
        }

    }

    /**
     * 获取APP动态配置信息
     */
    public AppConfigBean requestAppConfig() {
        HttpRequest client = new HttpRequest("configapi/api/config/appTpl/getClienttplData", context);
        // A fresh CommonParams map is the only request body.
        return client.request(AppConfigBean.class, RequestType.POST, new CommonParams().getMap());
    }

    /**
     * 获取启动广告
     */
    public SplashADResult requestSplashAd(RequestSplashADParam params) {
        HttpRequest client = new HttpRequest(params.getJsonUrl(), context);
        String res = client.requestString("", RequestType.GET);
        return ResultParser.parseSplashAd(res);
    }

    /**
     * 下载文件
     */
    public boolean downloadFile(String localPath, String url, DownloadHelper.DownloadTask.ProgressListener listener) {
        // A null path or URL returns false without any network call.
        if (localPath != null && url != null) {
            try {
                File file = new File(localPath);
                // An existing local file counts as already downloaded: the listener gets one
                // report of 100 out of 100 with the done flag set, and true is returned.
                if (file.exists()) {
                    if (listener != null) {
                        listener.onProgress(100, 100, true);
                    }
                    return true;
                }
                String downloadUrl = url;
                if (url.endsWith("/")) downloadUrl = url.substring(0, url.length() - 1);
                HttpRequest client = new HttpRequest(downloadUrl, context);
                RequestParam fileParam = client.buildParam("file", file);
                RequestParam callbackParam = client.buildParam("callback", listener);
                // The target file and the listener are passed as named parameters, and the
                // download is a success only when execute returns 0.
                return client.execute("", RequestType.DOWNLOAD, fileParam, callbackParam) == 0;
            } catch (Exception e) {
                LogUtil.error("MainDao " + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * 批量下载 url路径集合
     */
    public boolean downloadFiles(String localPath, List<String> urls, DownloadHelper.DownloadTask.ProgressListener listener) {
        // A null or empty list returns false, so callers can't tell "nothing to do" apart from a
        // failed download.
        if (urls == null) return false;
        if (urls.isEmpty()) return false;
        boolean ret = false;
        for (String url : urls) {
            String fileName = url.substring(url.lastIndexOf("/"));
            // The same listener receives progress for every file in turn.
            ret = downloadFile(localPath + fileName, url, listener);
            // The loop stops at the first failed file; files already downloaded stay on disk.
            if (!ret) return ret;
        }

        return ret;
    }

    /**
     * 获取频道信息
     * */
    public ChannelInfoResponse requestChannelInfo(ChannelInfoParams params) {
        return new HttpRequest("configapi/api/config/channel/getChannelById", context)
                .request(ChannelInfoResponse.class, RequestType.POST, params.getMap());
    }

    /**
     * 获取子项频道列表
     *
     * @param param 需要获取子项频道的信息
     */
    public ChannelListResult requestChildChannelList(ChannelListParams param) {
        if (TextUtils.isEmpty(param.getJsonPath())) {
            ChannelListResult channelListResult = new HttpRequest("configapi/api/config/channel/getChildChannelListByCode", context)
                    .request(ChannelListResult.class, RequestType.POST, param.getMap());
            // The service returns the channels in the children field. They are moved into list and
            // children is cleared, so callers read the same field as they do for
            // requestChannelList.
            if (channelListResult.getChildren() != null) {
                channelListResult.setList(channelListResult.getChildren());
                channelListResult.setChildren(null);
            }
            return channelListResult;
        } else {
            ChannelListResult channelListResult = new HttpRequest(param.getJsonPath(), context)
                    .request(ChannelListResult.class, RequestType.GET, null);
            // This uses the same non-empty-id success rule as the static-file branch of
            // requestChannelList.
            if (TextUtils.isEmpty(channelListResult.getId())) {
                channelListResult.set_success(false);
            } else {
                channelListResult.set_success(true);
            }
            return channelListResult;
        }

    }

    /**
     * 获取服务站信息
     */
    public RequestSiteInfoResult requestSiteInfo(boolean fromSiteFile) {
        if (fromSiteFile) {
            // DaoConfig.prepareSiteInfo runs before the static site file is fetched, and only in
            // this branch.
            DaoConfig.prepareSiteInfo();
            HttpRequest client = new HttpRequest("https://gov.newsapp.example/json/config/site.sitejson", context);
            RequestSiteInfoResult siteInfoBean = client.request(RequestSiteInfoResult.class, RequestType.GET, null);
            // The _success field is set directly, using the same rule: a non-empty id means
            // success.
            if (TextUtils.isEmpty(siteInfoBean.getId())) {
                siteInfoBean._success = false;
            } else {
                siteInfoBean._success = true;
            }
            return siteInfoBean;
        } else {
            // The service branch sends a fresh CommonParams map by GET.
            return new HttpRequest("configapi/api/config/site/getSiteInfo", context)
                    .request(RequestSiteInfoResult.class, RequestType.GET, new CommonParams().getMap());
        }

    }

    /**
     * 订阅
     */
    public CommonResponse requestSubscribe(CommonParams params) {
        // The caller's CommonParams map becomes the POST body of the subscription request.
        return new HttpRequest("memberapi/api/member/subscribe", context)
                .request(CommonResponse.class, RequestType.POST, params.getMap());
    }

    /**
     * 获取个人积分获取详情
     */
    public IntegralDetailBaseResponse requestIntegralDetail(IntegralDetailParams params) {
        // The three points calls below each POST their own params map and return their own typed
        // response.
        return new HttpRequest("integralapi/api/integral/detail/list", context)
                .request(IntegralDetailBaseResponse.class, RequestType.POST, params.getMap());
    }

    /**
     * 获取个人积分
     * */
    public PersonalIntegralResponse requestPersonalIntegral(PersonalIntegralParams params) {
        return new HttpRequest("integralapi/api/integral/user/query", context)
                .request(PersonalIntegralResponse.class, RequestType.POST, params.getMap());
    }

    /**
     * 获取积分规则
     * */
    public IntegralRuleResponse requestIntegralRule(IntegralRuleParams params) {
        return new HttpRequest("integralapi/api/integral/rule/display", context)
                .request(IntegralRuleResponse.class, RequestType.POST, params.getMap());
    }

    /**
     * 上报打开app
     * */
    public CommonResponse reportOpenApp(OpenAppParams params) {
        // Unlike the neighbouring points and subscription calls, the open-app report is sent by
        // GET.
        return new HttpRequest("operationapi/api/operation/statistics/openApp", context)
                .request(CommonResponse.class, RequestType.GET, params.getMap());
    }

}
