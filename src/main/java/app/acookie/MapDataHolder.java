/*
 * Holds a read-only LiveData and a MutableLiveData of string-keyed maps, both public and left
 * unset here.
 */
package app.acookie;

import acookie.Marker;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Map;

public final class MapDataHolder implements Marker {
    public LiveData<Map<String, Object>> data;
    public MutableLiveData<Map<String, Object>> mutableData;
}
