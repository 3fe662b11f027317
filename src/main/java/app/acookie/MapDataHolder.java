package app.acookie;

import acookie.DataProvider;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.r_2;

import java.util.Map;

/**
 * Both fields start null, and this class never assigns or links them.
 */
public final class MapDataHolder implements DataProvider {
    public LiveData<Map<String, Object>> data;
    public r_2<Map<String, Object>> mutableData;
}
