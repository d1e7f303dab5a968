/*
 * Checks whether vids may be given project access, using the projectId of a DataPoint set
 * beforehand, and reports the same VidStatus list through OnCheckVidResultListener. A single vid
 * goes to setProjectAccess, where any success keeps the codes and any error zeroes them. Several
 * vids go to filterVidsAccess, and its returned list of settable vids decides each entry. Codes
 * are kept or lowered to 0, never raised from 0.
 */
package com.alvalin.vctb.business.javascript.plugin.utils;

import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.network.request.ResponseCallback;
import com.alvalin.vctb.business.javascript.response.VidStatus;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.datapoint.CheckVidProjectAccessResponse;
import com.alvalin.vctb.network.model.datapoint.DataPoint;

import java.util.ArrayList;
import java.util.List;

public class CheckVidProjectAccessUtils {
    private OnCheckVidResultListener listener;
    private DataPoint dataPoint;//存放用于获取projectId

    public void setListener(OnCheckVidResultListener listener) {
        this.listener = listener;
    }

    public void setDataPoint(DataPoint dataPoint) {
        this.dataPoint = dataPoint;
    }

    /**
     * 开始检查Project
     */
    public final void startCheckProject(VidStatus vidStatus) {
        // Wraps the entry in a fresh one-element list, so it always takes the single-vid
        // setProjectAccess path.
        List<VidStatus> vidStatusList = new ArrayList<>();
        vidStatusList.add(vidStatus);
        startCheckProject(vidStatusList);
    }

    /**
     * 开始检查Project
     */
    public final void startCheckProject(List<VidStatus> totalVidList) {
        // Null or empty input is reported at once with no request, passed through unchanged.
        if (totalVidList == null || totalVidList.isEmpty()) {
            onCheckProjectResult(allVidWithProjectNotAccess(totalVidList));
            return;
        }
        List<String> vidList = new ArrayList<>();
        for (VidStatus vidStatus : totalVidList) {
            vidList.add(vidStatus.getVid());
        }
        //根据vidList个数进行判断
        String projectId = dataPoint.getProjectId();
        // The list size picks the endpoint: exactly one vid sets access directly, while two or
        // more are filtered first.
        if (totalVidList.size() == 1) {
            OperatorApi.setProjectAccess(projectId, vidList, new ResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The success body is not inspected; reaching onSuccess is enough to leave the
                    // entry's code as it was.
                    onCheckProjectResult(totalVidList);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    onCheckProjectResult(allVidWithProjectNotAccess(totalVidList));
                }
            }, null);
        } else {
            OperatorApi.filterVidsAccess(projectId, vidList, new ResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    HttpResult<CheckVidProjectAccessResponse> result = (HttpResult<CheckVidProjectAccessResponse>) o;
                    // A response without data is treated like a failure, and every code is zeroed.
                    if (result.getData() == null) {
                        onCheckProjectResult(allVidWithProjectNotAccess(totalVidList));
                        return;
                    }
                    List<String> un_registered_vids = result.getData().getCanSetAccessList();
                    // A null or empty settable list means no vid qualifies, so every code goes to
                    // 0.
                    if (un_registered_vids == null || un_registered_vids.isEmpty()) {
                        onCheckProjectResult(allVidWithProjectNotAccess(totalVidList));
                    } else {
                        onCheckProjectResult(getAccessForList(totalVidList, un_registered_vids));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    onCheckProjectResult(allVidWithProjectNotAccess(totalVidList));
                }
            }, null);
        }
    }

    private List<VidStatus> allVidWithProjectNotAccess(List<VidStatus> totalVidList) {
        if (totalVidList == null || totalVidList.isEmpty()) {
            return totalVidList;
        }
        for (VidStatus vidStatus : totalVidList) {
            vidStatus.setCode(0);
        }
        return totalVidList;
    }

    /***
     * 获取权限结果
     *
     * @param totalVidList
     * @return
     */
    private List<VidStatus> getAccessForList(List<VidStatus> totalVidList, List<String> un_registered_vids) {
        // An entry keeps code 1 only if it already had 1 and its vid is in the returned list,
        // compared case-insensitively. For example, codes A=1, B=1, C=0 with a returned list of a
        // and c give A=1, B=0, C=0.
        for (VidStatus vidStatus : totalVidList) {
            boolean canAccess = findAccessVid(vidStatus, un_registered_vids);
            if (canAccess && vidStatus.getCode() == 1) {//验证是否存在不可访问的vid
                vidStatus.setCode(1);
            } else {
                vidStatus.setCode(0);
            }
        }
        return totalVidList;
    }

    /**
     * @return 检测该vid是否属于可访问vid
     */
    private boolean findAccessVid(VidStatus vidStatus, List<String> un_registered_vids) {
        // A linear scan; the first case-insensitive match ends it with true.
        for (String vid : un_registered_vids) {
            if (vid.equalsIgnoreCase(vidStatus.getVid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通知结果
     *
     * @param totalVidList
     */
    private void onCheckProjectResult(List<VidStatus> totalVidList) {
        if (listener != null) {
            listener.onCheckVidResult(totalVidList);
        }
    }

    /**
     * Receives the list handed to startCheckProject with its codes updated in place; for the
     * single-entry overload this is the wrapper list.
     */
    public interface OnCheckVidResultListener {
        void onCheckVidResult(List<VidStatus> totalVidList);
    }
}
