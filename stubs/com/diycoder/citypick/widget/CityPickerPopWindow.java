// Stand-in for citypick (com.diycoder.citypick): widget.CityPickerPopWindow, a bottom pop-up with a
// province and a city wheel over CitiesCache. Confirm hands "province-city" and the city's area code
// to the listener. The app calls it in two forms, plain and obfuscated: a(View) = showPopupWindow,
// a(CityPickListener) = setCityPickListener, CityPickListener.a = onPicked.
package com.diycoder.citypick.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.diycoder.citypick.cache.CitiesCache;
import com.diycoder.citypick.model.ICBCBankCityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirm dismisses the pop-up, then calls both a and onPicked on the listener with the same
 * values, so a listener overriding both hears each pick twice. The province wheel is built once
 * from CitiesCache. Turning it rebuilds the city wheel with that province's cities and resets it
 * to the first one. Confirm then reads the picked city from shownCities by the city wheel's index.
 */
public class CityPickerPopWindow extends PopupWindow {
    private final List<String> provinces = new ArrayList<>();
    private final List<ICBCBankCityModel> shownCities = new ArrayList<>();
    private final NumberPicker provincePicker, cityPicker;
    private CityPickListener listener;

    public CityPickerPopWindow(Activity activity) {
        this(activity, true);
    }

    /** outsideTouchable: a touch outside the pop-up closes it. */
    public CityPickerPopWindow(Activity activity, boolean outsideTouchable) {
        super(activity);
        CitiesCache.a(activity);
        for (ICBCBankCityModel city : CitiesCache.cities) {
            if (!provinces.contains(city.provinceName)) provinces.add(city.provinceName);
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        Button confirm = new Button(activity);
        confirm.setText("确定");
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout wheels = new LinearLayout(activity);
        provincePicker = new NumberPicker(activity);
        cityPicker = new NumberPicker(activity);
        wheels.addView(provincePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinces.size() - 1);
        provincePicker.setDisplayedValues(provinces.toArray(new String[0]));
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(newVal);
            }
        });
        showCities(0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ICBCBankCityModel city = shownCities.get(cityPicker.getValue());
                dismiss();
                if (listener != null) {
                    String value = city.provinceName + "-" + city.cityName;
                    listener.a(value, city.cityCode);
                    listener.onPicked(value, city.cityCode);
                }
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(outsideTouchable);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private void showCities(int provinceIndex) {
        shownCities.clear();
        List<String> names = new ArrayList<>();
        for (ICBCBankCityModel city : CitiesCache.cities) {
            if (city.provinceName.equals(provinces.get(provinceIndex))) {
                shownCities.add(city);
                names.add(city.cityName);
            }
        }
        cityPicker.setDisplayedValues(null);
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(names.size() - 1);
        cityPicker.setDisplayedValues(names.toArray(new String[0]));
        cityPicker.setValue(0);
    }

    public void showPopupWindow(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void a(View parent) {
        showPopupWindow(parent);
    }

    public void setCityPickListener(CityPickListener listener) {
        this.listener = listener;
    }

    public void a(CityPickListener listener) {
        setCityPickListener(listener);
    }

    /** Told the picked "province-city" and the city's area code; callers implement one of the two names. */
    public interface CityPickListener {
        default void onPicked(String provinceCity, String cityCode) {
        }

        default void a(String provinceCity, String cityCode) {
        }
    }
}
