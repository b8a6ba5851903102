/*
 * Wraps each message-board letter operation in one synchronous HTTP call. Each method builds a new
 * HttpRequest for its own fixed endpoint with the inherited context. It sends the params object's
 * map and returns the reply deserialized into a typed response class. The methods share no state
 * beyond what BaseDao holds, so they can be called in any order. Reads of details, leaders,
 * statistics, departments, types and lists use GET. The domain list, search, edit, add and delete
 * use POST, and the image upload uses POSTFILE.
 */
package com.solmelio.gansu.dao.remote;

import android.content.Context;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.dao.BaseDao;
import com.solmelio.gansu.common.net.http.ApiHost;
import com.solmelio.gansu.common.net.http.HttpRequest;
import com.solmelio.gansu.common.net.http.model.RequestParam;
import com.solmelio.gansu.common.net.http.model.RequestType;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradEditParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradSerchParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradUpLoadParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.GovDetailParams;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardDomainResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardTypeResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradDeptResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradLeaderResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradListResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradSerchResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradStatisticsResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradUpLoadResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.GovDetailResponse;

/**
 * 留言板信件相关
 */
public class BoardDao extends BaseDao {
    /**
     * Both arguments go straight to BaseDao, and every method here reads the inherited context
     * when it builds its client.
     */
    public BoardDao(Context context, ApiHost apiHost) {
        super(context, apiHost);
    }

    /**
     * 上传图片
     * */
    public BoradUpLoadResponse uploadImage(BoradUpLoadParams params) {
        // A new client is created for each call, so no connection or request state carries over
        // between uploads.
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/app/image/upload", context);
        // The file travels as a separate part named "file", so the receiving endpoint must expect
        // that field name.
        RequestParam file = client.buildParam("file", params.getFile());
        // The params map is sent along with the file part in the same POSTFILE request.
        return client.request(BoradUpLoadResponse.class, RequestType.POSTFILE, params.getMap(), file);
    }

    /**
     * 获取信件详情
     * */
    public GovDetailResponse getGovDetail(GovDetailParams params) {
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/getAppMessageBoradContent", context);
        // The detail is fetched by GET, so everything the params map holds goes into the query
        // rather than a body.
        return client.request(GovDetailResponse.class, RequestType.GET, params.getMap());
    }

    /**
     * 获取信件领域列表
     * */
    public BoardDomainResponse getBoardDomain(CommonParams params) {
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/getAppMessageBoradDomain", context);
        // Unlike the other lookup lists in this class, the domain list is requested with POST.
        return client.request(BoardDomainResponse.class, RequestType.POST, params.getMap());
    }

    /**
     * 获取领导列表
     * */
    public BoradLeaderResponse getBoardLeaders(CommonParams params) {
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/getAppMessageBoradLeaderList", context);
        // Leaders, statistics, departments and types all follow this pattern: a shared
        // CommonParams map, a GET and a typed response.
        return client.request(BoradLeaderResponse.class, RequestType.GET, params.getMap());
    }

    /**
     * 获取信件统计
     * */
    public BoradStatisticsResponse getBoardStatistics(CommonParams params) {
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/appMessageBoradStatistics", context);
        return client.request(BoradStatisticsResponse.class, RequestType.GET, params.getMap());
    }

    /**
     * 获取信件部门列表
     * */
    public BoradDeptResponse getBoardDepts(CommonParams params) {
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/getAppMessageBoradDeptList", context);
        return client.request(BoradDeptResponse.class, RequestType.GET, params.getMap());
    }

    /**
     * 获取信件类型列表
     * */
    public BoardTypeResponse getBoardTypes(CommonParams params) {
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/getAppMessageBoardType", context);
        return client.request(BoardTypeResponse.class, RequestType.GET, params.getMap());
    }

    /**
     * 编辑信件
     * */
    public CommonResponse editBoard(BoradEditParams params) {
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/editAppMessageBorad", context);
        // Editing and adding both take BoradEditParams and return a plain CommonResponse, and the
        // endpoint is the only difference between them.
        return client.request(CommonResponse.class, RequestType.POST, params.getMap());
    }

    /**
     * 获取信件列表
     * */
    public BoradListResponse getBoardList(BoradListParams params) {
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/getAppMessageBoradList", context);
        // List queries use GET, while searchBoard below sends its criteria by POST.
        return client.request(BoradListResponse.class, RequestType.GET, params.getMap());
    }

    /**
     * 进行信件查询
     * */
    public BoradSerchResponse searchBoard(BoradSerchParams params) {
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/getAppMessageBoradSearchList", context);
        // Search criteria go in the POST body and come back as their own response type, separate
        // from the plain list.
        return client.request(BoradSerchResponse.class, RequestType.POST, params.getMap());
    }

    /**
     * 添加信件
     * */
    public CommonResponse addBoard(BoradEditParams params) {
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/addAppMessageBorad", context);
        // Adding uses the same parameter type and reply type as editBoard.
        return client.request(CommonResponse.class, RequestType.POST, params.getMap());
    }

    /**
     * 删除信件
     * */
    public CommonResponse deleteBoard(GovDetailParams params) {
        // The id is appended after the path and a slash. The full parameter map is
        // also sent in the POST.
        HttpRequest client = new HttpRequest("https://gov.newsapp.example/govapi/api/deleteAppMessageBorad/"+params.getId(), context);
        return client.request(CommonResponse.class, RequestType.POST, params.getMap());
    }
}
