// Stand-in for citypick (com.diycoder.citypick): cache.CitiesCache, the city list the picker offers,
// here a small built-in list of provinces and cities with their area codes.
package com.diycoder.citypick.cache;

import android.content.Context;

import com.diycoder.citypick.model.ICBCBankCityModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitiesCache {
    private static final String CITIES = "北京市:北京市=110100;天津市:天津市=120100;"
            + "河北省:石家庄市=130100,唐山市=130200,保定市=130600;上海市:上海市=310100;"
            + "江苏省:南京市=320100,无锡市=320200,苏州市=320500;浙江省:杭州市=330100,宁波市=330200,温州市=330300;"
            + "福建省:福州市=350100,厦门市=350200;山东省:济南市=370100,青岛市=370200;"
            + "河南省:郑州市=410100,洛阳市=410300;湖北省:武汉市=420100,宜昌市=420500;湖南省:长沙市=430100;"
            + "广东省:广州市=440100,深圳市=440300,珠海市=440400,东莞市=441900;重庆市:重庆市=500100;"
            + "四川省:成都市=510100,绵阳市=510700;陕西省:西安市=610100";

    /** Province-ordered cities, filled by a(Context). */
    public static List<ICBCBankCityModel> cities = Collections.emptyList();

    /** Loads the city list (once). */
    public static synchronized void a(Context context) {
        if (!cities.isEmpty()) return;
        List<ICBCBankCityModel> list = new ArrayList<>();
        for (String province : CITIES.split(";")) {
            String[] parts = province.split(":");
            for (String city : parts[1].split(",")) {
                String[] nameCode = city.split("=");
                list.add(new ICBCBankCityModel(parts[0], nameCode[0], nameCode[1]));
            }
        }
        cities = Collections.unmodifiableList(list);
    }
}
