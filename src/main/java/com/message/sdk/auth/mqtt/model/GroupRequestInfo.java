/*
 * Request model whose only member is a package-private enum with CREATE and UPDATE.
 */
package com.message.sdk.auth.mqtt.model;

public class GroupRequestInfo extends BaseRequestInfo {

    enum OperationType {
        CREATE,
        UPDATE
    }
}
