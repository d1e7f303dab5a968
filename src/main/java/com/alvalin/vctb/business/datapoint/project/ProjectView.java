/*
 * Screen contract for the project list: the projects, an error message, or a token-expiry notice.
 */
package com.alvalin.vctb.business.datapoint.project;

import com.alvalin.vctb.base.mvp.TokenExpiryListener;
import com.alvalin.vctb.network.model.project.ProjectResponse;

import java.util.List;

public interface ProjectView extends TokenExpiryListener {
    void showProjects(List<ProjectResponse.ListBean> list);
    void showError(String errMsg);
}
