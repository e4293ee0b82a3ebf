/*
 * Wraps a list of IxneLorTwoResult entries, each holding four string values set by its
 * constructor.
 */
package com.evtetec.model.zenbelio.step;

import java.util.List;

/**
 * 意向组合结果 用于评分传递服务器需要的参数
 */
public class Step01ResultList {
    public List<IxneLorTwoResult> data_list;

    public Step01ResultList(List<IxneLorTwoResult> data_list) {
        this.data_list = data_list;
    }

    /**
     * Static nested, so instances need no outer object. All four values are strings, including the
     * index held in title, so a caller must convert numbers to strings before construction.
     */
    public static class IxneLorTwoResult {
        /**
         * 意向 id
         */
        public String degree_id;
        /**
         * 意向国家 id
         */
        public String country_id;
        /**
         * 意向学历 id
         */
        public String educational;
        /**
         * 意向类别列表的index
         */
        public String title;

        public IxneLorTwoResult(String degree_id, String country_id, String educational, String title) {
            this.degree_id = degree_id;
            this.country_id = country_id;
            this.educational = educational;
            this.title = title;
        }
    }
}
