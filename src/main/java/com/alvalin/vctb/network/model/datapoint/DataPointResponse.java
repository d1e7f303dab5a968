/*
 * Three levels nest here: an instance holds a process detail, which holds a list of data model
 * entries. The instance and detail levels have getters only, while the model entries also have
 * setters. Client code can therefore copy values from the enclosing instance and process into each
 * model entry, and hand that entry on without its parents.
 */
package com.alvalin.vctb.network.model.datapoint;

import java.util.List;

/**
 * One process instance of a project with the data models of its process.
 * instanceUuid, version, processCode and permission of a model are filled in
 * on the client.
 */
public class DataPointResponse {

    private String instanceUuid;
    private String version;
    /**
     * Stays null unless the response set it, since there is no setter or initializer.
     */
    private ProcessDetailBean processDetail;

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public String getVersion() {
        return version;
    }

    public ProcessDetailBean getProcessDetail() {
        return processDetail;
    }

    public static class ProcessDetailBean {

        private String processName;
        private String processCode;
        /**
         * Null when the response carried no list, because nothing here creates an empty one; check
         * before iterating.
         */
        private List<DataModelInfosBean> dataModelInfos;

        public String getProcessName() {
            return processName;
        }

        public String getProcessCode() {
            return processCode;
        }

        public List<DataModelInfosBean> getDataModelInfos() {
            return dataModelInfos;
        }

        /**
         * Besides its own name and uuid, each entry can hold copies of the instance uuid, version,
         * process code and permission, so it can be used apart from the instance that contains it.
         */
        public static class DataModelInfosBean {

            private String modelName;
            private String modelUuid;
            private String instanceUuid;
            private String version;
            private String processCode;
            /**
             * Permission of the user on this model; see
             * DataPoint.hasOperatePermission().
             */
            private String permission;

            public String getModelName() {
                return modelName;
            }

            public String getModelUuid() {
                return modelUuid;
            }

            public String getInstanceUuid() {
                return instanceUuid;
            }

            /**
             * Setters on this level let those values be copied down from the enclosing instance
             * and process detail.
             */
            public void setInstanceUuid(String instanceUuid) {
                this.instanceUuid = instanceUuid;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getProcessCode() {
                return processCode;
            }

            public void setProcessCode(String processCode) {
                this.processCode = processCode;
            }

            public String getPermission() {
                return permission;
            }

            public void setPermission(String permission) {
                this.permission = permission;
            }
        }
    }
}
