/*
 * Pairs user info with chart data; PickResultInfo is a void method, so both fields stay null until
 * it runs.
 */
package com.evtetec.model.zenbelio;

public class PickResultDataSource {
    public PickResultUserInfo user_info;
    public PickResultChartData chart;

    public void PickResultInfo(PickResultUserInfo user_info, PickResultChartData pickResultChartData) {
        this.user_info = user_info;
        this.chart = pickResultChartData;
    }

}
