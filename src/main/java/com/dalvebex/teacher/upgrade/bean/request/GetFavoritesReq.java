/*
 * Adds a userId field that hides the long userId inherited from BaseRequest.
 */
package com.dalvebex.teacher.upgrade.bean.request;

public class GetFavoritesReq extends BaseRequest{
    public long userId;
}
