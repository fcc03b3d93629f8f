/*
 * Response body wrapping the list of bank city entries, each an ICBCBankCityModel from the
 * city-picker library; the list is null until set.
 */
package com.solronix.open.sales.entity.http.resp;

import com.diycoder.citypick.model.ICBCBankCityModel;

import java.util.List;

/**
 * Describe: 获取工行城市码返回值
 */

public class GetICBCBankCityRespEntity {

    public List<ICBCBankCityModel> bankAreaCode;

    public List<ICBCBankCityModel> getBankAreaCode() {
        return bankAreaCode;
    }

    public void setBankAreaCode(List<ICBCBankCityModel> bankAreaCode) {
        this.bankAreaCode = bankAreaCode;
    }

}
