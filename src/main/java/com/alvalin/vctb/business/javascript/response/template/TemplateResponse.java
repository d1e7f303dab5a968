package com.alvalin.vctb.business.javascript.response.template;

import com.alvalin.vctb.network.model.datapoint.BizDataStatus;

/**
 * Answer to "template.data": template, data and language are the data point's JSON already parsed,
 * so they reach the page as nested objects.
 */
public class TemplateResponse {

    private Object template;
    private Object data;
    private BizDataStatus statusData;
    private Object language;

    public void setTemplate(Object template) {
        this.template = template;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setStatusData(BizDataStatus statusData) {
        this.statusData = statusData;
    }

    public void setLanguage(Object language) {
        this.language = language;
    }
}
