/*
 * Declares one RPC operation that sends a device data report request and returns its result.
 */
package app.net.api;

import report.DeviceReportRequest;
import report.DeviceReportResult;
import rpc.RpcOperation;

public interface SecurityReportApi {

    @RpcOperation("alipay.security.device.data.report")
    DeviceReportResult sendRequest(DeviceReportRequest requestParams);

}
