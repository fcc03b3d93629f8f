/*
 * Response body holding a single boolean existence flag, false until set.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Describe: 请求是否存在交易密码、密保问题、银行卡信息、法人身份证信息接口返回值
 */

public class HasSetPSWRespEntity {

    public boolean isExist;

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }
}
