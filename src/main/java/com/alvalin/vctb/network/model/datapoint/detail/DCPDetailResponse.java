/*
 * Groups a detail response: a default language, a list of supported languages, an untyped language
 * detail and a nested model detail. The model detail pairs an untyped model with a list of
 * reference entries whose type comes from DataPointDetailResponse. Callers reach the references
 * through getModelDetail and then that bean's own getters.
 */
package com.alvalin.vctb.network.model.datapoint.detail;

import com.alvalin.vctb.network.model.datapoint.DataPointDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class DCPDetailResponse {

    private String defaultLanguage;
    /**
     * Typed as Object, so no shape is enforced here and readers must check or cast the runtime
     * type.
     */
    private Object languageDetail;
    private ModelDetailBean modelDetail;
    private List<String> supportLanguages;

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public Object getLanguageDetail() {
        return languageDetail;
    }

    public void setLanguageDetail(Object languageDetail) {
        this.languageDetail = languageDetail;
    }

    public ModelDetailBean getModelDetail() {
        return modelDetail;
    }

    public void setModelDetail(ModelDetailBean modelDetail) {
        this.modelDetail = modelDetail;
    }

    public List<String> getSupportLanguages() {
        return supportLanguages;
    }

    public void setSupportLanguages(List<String> supportLanguages) {
        this.supportLanguages = supportLanguages;
    }


    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * DCPDetailResponse instance.
     */
    public class ModelDetailBean {

        private Object model;
        /**
         * Declared as ArrayList rather than List, so callers of the setter must pass that concrete
         * type.
         */
        private ArrayList<DataPointDetailResponse.ReferenceBean> referenceList;


        public Object getModel() {
            return model;
        }

        public void setModel(Object model) {
            this.model = model;
        }

        public ArrayList<DataPointDetailResponse.ReferenceBean> getReferenceList() {
            return referenceList;
        }

        public void setReferenceList(ArrayList<DataPointDetailResponse.ReferenceBean> referenceList) {
            this.referenceList = referenceList;
        }
    }
}
