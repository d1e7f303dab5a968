/*
 * Runs a server pre-check over a list of VidStatus entries and reports the same list object back
 * through the listener, choosing the endpoint by the DataPoint's biz value. setDataPoint must be
 * called before startCheckProject. For the two collection biz types, setVidRequest supplies the
 * big vid; without it the list is reported unchanged. Codes are only ever lowered to 0 here, never
 * raised: success callbacks clear the codes of entries the matching helper flags, and any request
 * error clears every code. Bind and collection results arrive in the request callback, while other
 * biz values report immediately.
 */
package com.alvalin.vctb.business.javascript.plugin.utils;

import android.text.TextUtils;

import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.business.javascript.response.VidRequest;
import com.alvalin.vctb.business.javascript.response.VidStatus;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.VidResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对vid合法性进行具体的验证
 */
public class CheckVidLegalUtils {
    /**
     * Read at the start of every check; if it is null when startCheckProject gets a non-empty
     * list, that call throws NullPointerException.
     */
    private DataPoint dataPoint;//存放用于获取projectId
    /**
     * Shares its type with CheckVidProjectAccessUtils, so one callback can serve both checkers;
     * when null, results are silently dropped.
     */
    private CheckVidProjectAccessUtils.OnCheckVidResultListener listener;
    /**
     * Only read for "collectionBind" and "collectionUnBind", to obtain the big vid.
     */
    private VidRequest vidRequest;//存放bind代码需要

    public void setListener(CheckVidProjectAccessUtils.OnCheckVidResultListener listener) {
        this.listener = listener;
    }

    public void setDataPoint(DataPoint dataPoint) {
        this.dataPoint = dataPoint;
    }

    /**
     * 开始检查Project
     */
    public final void startCheckProject(List<VidStatus> totalVidList) {
        // Null or empty input is reported at once without a request; allVidWithProjectNotAccess
        // returns it unchanged, so the listener receives that same null or empty list.
        if (totalVidList == null || totalVidList.isEmpty()) {
            onCheckProjectResult(allVidWithProjectNotAccess(totalVidList));
            return;
        }
        // Plain vid strings for the request, in the same order as totalVidList.
        List<String> vidList = new ArrayList<>();
        for (VidStatus vidStatus : totalVidList) {
            vidList.add(vidStatus.getVid());
        }
        String projectId = dataPoint.getProjectId();
        String biz = dataPoint.getBiz();
        // A String switch throws NullPointerException if biz is null. "bind" goes to the SKU
        // pre-check, and the collection types need a non-empty big vid. "track", "custom" and any
        // unknown value pass the list through unchanged.
        switch (biz) {
            case "bind":
                bindSkuPreCheck(projectId, vidList, totalVidList);
                break;
            case "collectionBind":
                // With no request or an empty big vid there is nothing to check against, so no
                // server call is made and the list is reported as given.
                if (vidRequest == null) {
                    onCheckProjectResult(totalVidList);
                } else {
                    String bigVid = vidRequest.getBigVid();
                    if (TextUtils.isEmpty(bigVid)) {
                        onCheckProjectResult(totalVidList);
                    } else {
                        collectionBindPreCheck(projectId, bigVid, vidList, totalVidList);
                    }
                }
                break;
            case "collectionUnBind":
                if (vidRequest == null) {
                    onCheckProjectResult(totalVidList);
                } else {
                    String bigVid = vidRequest.getBigVid();
                    if (TextUtils.isEmpty(bigVid)) {
                        onCheckProjectResult(totalVidList);
                    } else {
                        collectionUnBindPreCheck(projectId, bigVid, vidList, totalVidList);
                    }
                }
                break;
            case "track":
            case "custom":
            default:
                onCheckProjectResult(totalVidList);
                break;
        }
    }

    private void bindSkuPreCheck(String projectId, List<String> vidList, List<VidStatus> totalVidList) {
        OperatorApi.bindSkuPreCheck(projectId, vidList, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                HttpResult<ArrayList<VidResult>> result = (HttpResult<ArrayList<VidResult>>) o;
                ArrayList<VidResult> preBindSkuResponseList = result.getData();
                for (VidStatus vidStatus : totalVidList) {
                    String vid = vidStatus.getVid();
                    // Entries already at 0 are left alone. An entry with a non-zero code is set to
                    // 0 only when the helper returns true for its vid.
                    if (vidStatus.getCode() != 0) {//只有true的才需要更改
                        boolean match = isSKUPreCheckFailed(vid, preBindSkuResponseList);
                        if (match) {//满足条件
                            vidStatus.setCode(0);
                        }
                    }
                }
                onCheckProjectResult(totalVidList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any request failure zeroes every entry; for example, three entries with codes 1,
                // 1, 0 all end at 0 before the listener is called.
                onCheckProjectResult(allVidWithProjectNotAccess(totalVidList));
            }
        }, null);
    }

    /**
     * @param vid
     * @param preBindSkuResponseList
     * @return 目前始终返回false
     */
    private boolean isSKUPreCheckFailed(String vid, ArrayList<VidResult> preBindSkuResponseList) {
        for (VidResult preBindSkuResponse : preBindSkuResponseList) {
            String sku = preBindSkuResponse.getVid();
            preBindSkuResponse.getCode();
            vid.equalsIgnoreCase(sku);
        }
        return false;
    }

    /**
     * The vid parameter carries the big vid and is sent with the full vid list to the collection
     * bind endpoint. The result handling matches bindSkuPreCheck.
     */
    private void collectionBindPreCheck(String projectId, String vid, List<String> vidList, List<VidStatus> totalVidList) {
        OperatorApi.bindCollectionPreCheck(projectId, vid, vidList, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                HttpResult<ArrayList<VidResult>> result = (HttpResult<ArrayList<VidResult>>) o;
                ArrayList<VidResult> preBindSkuResponseList = result.getData();
                for (VidStatus vidStatus : totalVidList) {
                    // Inside the callback this local vid is the entry's own vid, shadowing the
                    // big-vid parameter of the enclosing method.
                    String vid = vidStatus.getVid();
                    if (vidStatus.getCode() != 0) {//只有true的才需要更改
                        boolean match = isBindPreCheckFailed(vid, preBindSkuResponseList);
                        if (match) {//满足条件
                            vidStatus.setCode(0);
                        }
                    }
                }
                onCheckProjectResult(totalVidList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onCheckProjectResult(allVidWithProjectNotAccess(totalVidList));
            }
        }, null);
    }

    /**
     * @param vid
     * @param preBindSkuResponseList
     * @return 目前始终返回false
     */
    private boolean isBindPreCheckFailed(String vid, ArrayList<VidResult> preBindSkuResponseList) {
        for (VidResult preBindSkuResponse : preBindSkuResponseList) {
            String sku = preBindSkuResponse.getVid();
            preBindSkuResponse.getCode();
            vid.equalsIgnoreCase(sku);
        }
        return false;
    }

    /**
     * Same flow as collectionBindPreCheck, but against the collection unbind endpoint and its own
     * helper.
     */
    private void collectionUnBindPreCheck(String projectId, String vid, List<String> vidList, List<VidStatus> totalVidList) {
        OperatorApi.unbindCollectionPreCheck(projectId, vid, vidList, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                HttpResult<ArrayList<VidResult>> result = (HttpResult<ArrayList<VidResult>>) o;
                ArrayList<VidResult> preBindSkuResponseList = result.getData();
                for (VidStatus vidStatus : totalVidList) {
                    String vid = vidStatus.getVid();
                    if (vidStatus.getCode() != 0) {//只有true的才需要更改
                        boolean match = isUnBindPreCheckFailed(vid, preBindSkuResponseList);
                        if (match) {//满足条件
                            vidStatus.setCode(0);
                        }
                    }
                }
                onCheckProjectResult(totalVidList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onCheckProjectResult(allVidWithProjectNotAccess(totalVidList));
            }
        }, null);
    }

    /**
     * @param vid
     * @param preBindSkuResponseList
     * @return 目前始终返回false
     */
    private boolean isUnBindPreCheckFailed(String vid, ArrayList<VidResult> preBindSkuResponseList) {
        for (VidResult preBindSkuResponse : preBindSkuResponseList) {
            String sku = preBindSkuResponse.getVid();
            preBindSkuResponse.getCode();
            vid.equalsIgnoreCase(sku);
        }
        return false;
    }

    /**
     * Mutates the entries in place and returns the same list object, so callers and the listener
     * see the change on the list they passed in.
     */
    private List<VidStatus> allVidWithProjectNotAccess(List<VidStatus> totalVidList) {
        if (totalVidList == null || totalVidList.isEmpty()) {
            return totalVidList;
        }
        for (VidStatus vidStatus : totalVidList) {
            vidStatus.setCode(0);
        }
        return totalVidList;
    }

    /**
     * 通知结果
     *
     * @param totalVidList
     */
    private void onCheckProjectResult(List<VidStatus> totalVidList) {
        // The listener is optional; without one the check still runs and mutates the codes, but
        // nobody is told.
        if (listener != null) {
            listener.onCheckVidResult(totalVidList);
        }
    }

    /**
     * Read only synchronously inside startCheckProject, so it must be set before that call to
     * affect a collection check.
     */
    public void setVidRequest(VidRequest vidRequest) {
        this.vidRequest = vidRequest;
    }
}
