// Stand-in for citypick (com.diycoder.citypick): model.ICBCBankCityModel, one city with its
// province and area code.
package com.diycoder.citypick.model;

public class ICBCBankCityModel {
    public String provinceName;
    public String cityName;
    public String cityCode;

    public ICBCBankCityModel(String provinceName, String cityName, String cityCode) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.cityCode = cityCode;
    }
}
