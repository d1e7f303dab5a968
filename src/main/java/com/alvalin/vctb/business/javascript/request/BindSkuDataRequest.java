/*
 * Holds the vid list a page sends for a SKU bind, reached as getBase().getVidlist().getVidlist().
 * Each level is null when its key is absent from the JSON, so a caller checks every step.
 */
package com.alvalin.vctb.business.javascript.request;

import java.util.List;

/**
 * The page's data for a SKU bind, read as {"base":{"vidlist":{"vidlist":["..."]}}}.
 */
public class BindSkuDataRequest {

    private BaseBean base;

    public BaseBean getBase() {
        return base;
    }

    public static class BaseBean {

        private VidlistBean vidlist;

        public VidlistBean getVidlist() {
            return vidlist;
        }

        public static class VidlistBean {

            private List<String> vidlist;

            public List<String> getVidlist() {
                return vidlist;
            }
        }
    }
}
