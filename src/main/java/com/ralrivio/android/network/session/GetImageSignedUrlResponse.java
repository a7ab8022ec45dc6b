/*
 * Holds the reply to a signed-upload request as nested read-only objects filled by reflection.
 * Each file has meta, and meta holds the upload URL and the policy. No type has a constructor or
 * setter.
 */
package com.ralrivio.android.network.session;

/**
 * Reply of POST /v1/resources?addPolicy=true: for each file, its public url and the signed form
 * (meta.uploadUrl and meta.policy) the file is posted with.
 */
public class GetImageSignedUrlResponse {

    /**
     * Null when the reply has no files key. Each element describes one file.
     */
    private Files[] files;

    public Files[] getFiles() {
        return files;
    }

    public static class Files {
        private Meta meta;
        private String type;
        /**
         * A string, not a number, so callers parse it themselves.
         */
        private String size;
        private String url;

        public Meta getMeta() {
            return meta;
        }

        public String getType() {
            return type;
        }

        public String getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Meta {
        private String uploadUrl;
        private Policy policy;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public Policy getPolicy() {
            return policy;
        }
    }

    public static class Policy {
        private String policy;
        private String signature;
        private String key;
        private String acl;
        /**
         * The field name is used as the key exactly as it stands, capitals included, since no
         * rename annotation is present.
         */
        private String AWSAccessKeyId;

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }

        public String getKey() {
            return key;
        }

        public String getAcl() {
            return acl;
        }

        public String getAWSAccessKeyId() {
            return AWSAccessKeyId;
        }
    }
}
