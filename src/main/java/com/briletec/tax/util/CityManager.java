package com.briletec.tax.util;

import com.briletec.model.city.AddressCityInfo;
import com.cyvoto.doctor.common.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The regions the city picker offers, read once from assets/city.json: a flat JSON array of
 * {id, name} in which the id is the six-digit administrative code. A code ending in "0000" is a
 * province, one ending in "00" a city of the province sharing its first two digits, any other a
 * district of the city sharing its first four digits.
 */
public class CityManager {

    private static final String CITY_FILE = "city.json";
    private static CityManager instance;

    private List<AddressCityInfo> cities;

    private CityManager() {
    }

    public static synchronized CityManager getInstance() {
        if (instance == null) {
            instance = new CityManager();
        }
        return instance;
    }

    /**
     * Every province, city and district in file order; a new list on each call. Empty when the
     * file cannot be read.
     */
    public synchronized ArrayList<AddressCityInfo> getCityList() {
        if (cities == null) {
            cities = new ArrayList<>();
            try (Reader reader = new InputStreamReader(
                    BaseApplication.getContext().getAssets().open(CITY_FILE), "UTF-8")) {
                List<AddressCityInfo> list = new Gson().fromJson(reader,
                        new TypeToken<List<AddressCityInfo>>() {
                        }.getType());
                if (list != null) {
                    cities.addAll(list);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>(cities);
    }
}
