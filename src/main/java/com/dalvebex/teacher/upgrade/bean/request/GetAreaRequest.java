/*
 * Declares no fields and sends only the inherited common parameters.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class GetAreaRequest extends BaseRequest {
}
