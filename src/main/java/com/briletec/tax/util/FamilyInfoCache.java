/*
 * Keeps family-member records in memory and in Hawk storage for the signed-in user. familyById
 * indexes every known member by id for getFamiliesByIds, while familyListsByKey holds whole lists
 * per category. cacheFamilyList fills both maps and saves the list; addFamily and removeFamily
 * edit a cached list in place and save it again. Storage keys are "family_list_" plus the
 * category, with the user's id appended when someone is signed in. The first getInstance call
 * reloads the stored lists into familyById.
 */
package com.briletec.tax.util;

import com.cyvoto.live.api.common.ApiConstants;
import com.cyvoto.live.api.core.UserManager;
import com.orhanobut.hawk.Hawk;
import com.briletec.model.UserInfo;
import com.briletec.model.special.SpecialFamilyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyInfoCache {
    /**
     * volatile lets the double-checked lock in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile FamilyInfoCache instance;

    private Map<String, SpecialFamilyInfo> familyById = new HashMap<String, SpecialFamilyInfo>();
    private Map<String, List<SpecialFamilyInfo>> familyListsByKey = new HashMap<String, List<SpecialFamilyInfo>>();
    private String cachePrefix = "family_list_";
    public static final String KEY_SPOUSE = "key_spouse";
    public static final String KEY_CHILDREN_HOME = "CHIILDREN_HOME";
    private  String[] cacheKeys = new String[]{ApiConstants.TYPE_CHILDREN, ApiConstants.TYPE_DEPENDANT, ApiConstants.TYPE_JOINT_SUPPORT};

    public static FamilyInfoCache getInstance() {
        if (instance == null) {
            synchronized (FamilyInfoCache.class) {
                if (instance == null) {
                    instance = new FamilyInfoCache();
                }
            }
        }
        return instance;
    }

    public void cacheFamilyList(List<SpecialFamilyInfo> familyList, String key) {
        for (int i = 0; i < familyList.size(); i++) {
            SpecialFamilyInfo info = familyList.get(i);
            // A later record with the same id replaces an earlier one in the index; a null list
            // throws before anything is stored.
            familyById.put(info.getId(), info);

        }
        // The caller's list object itself is kept, so later edits by addFamily or removeFamily
        // also change that list.
        familyListsByKey.put(cacheKey(key), familyList);
        saveObject(cacheKey(key), familyList);
    }

    public void cacheFamilies(List<SpecialFamilyInfo> familyList) {
        for (int i = 0; i < familyList.size(); i++) {
            SpecialFamilyInfo info = familyList.get(i);
            familyById.put(info.getId(), info);

        }
    }

    public void removeFamily(SpecialFamilyInfo familyInfo, String key) {
        List<SpecialFamilyInfo> familyInfos = familyListsByKey.get(cacheKey(key));
        // The id leaves the index even when the category has no cached list; in that case nothing
        // is saved.
        familyById.remove(familyInfo.getId());
        if (familyInfos == null || familyInfos.isEmpty())
            return;
        int index = -1;
        for (int i = 0; i < familyInfos.size(); i++) {
            // Matches by id rather than by object, and only the first match is removed.
            if (familyInfos.get(i).getId().equals(familyInfo.getId())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            familyInfos.remove(index);
        }
        saveObject(cacheKey(key), familyInfos);
    }

    public void addFamily(SpecialFamilyInfo familyInfo, String key) {

        List<SpecialFamilyInfo> familyInfos = familyListsByKey.get(cacheKey(key));
        familyById.put(familyInfo.getId(), familyInfo);
        // With no cached list, only familyById is updated and nothing is saved; an empty list
        // (its last member removed) takes the new one.
        if (familyInfos == null)
            return;
        familyInfos.add(familyInfo);
        saveObject(cacheKey(key), familyInfos);

    }

    public void cacheFamily(SpecialFamilyInfo familyInfo) {
        if (familyInfo == null)
            return;
        familyById.put(familyInfo.getId(), familyInfo);
    }

    public List<SpecialFamilyInfo> restoreFamilies() {
        // Only the children, dependant and co-supporter lists are reloaded, and only into
        // familyById; familyListsByKey stays empty until cacheFamilyList runs.
        for (String key : cacheKeys
                ) {
            List<SpecialFamilyInfo> infos = (List<SpecialFamilyInfo>) loadObject(cacheKey(key));
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    SpecialFamilyInfo info = infos.get(i);
                    familyById.put(info.getId(), info);

                }
            }
        }
        // Returns null in every case; the results go into familyById only.
        return null;
    }
    /**
     * Because restoring runs in the constructor, whoever is signed in at the first getInstance
     * call decides which stored lists are loaded.
     */
    FamilyInfoCache() {
        restoreFamilies();

    }


    public void saveObject(String key, Object value) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Example: the key "family_list_x" for user id "42" is stored as "family_list_x42"; with
        // no user the bare key is used.
        if (userInfo != null)
            key += userInfo.getId();
        Hawk.put(key, value);
    }

    public Object loadObject(String key) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null)
            key += userInfo.getId();
        return Hawk.get(key);
    }

    public void removeObject(String key) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null)
            Hawk.delete(key + userInfo.getId());
    }

    public List<SpecialFamilyInfo> getFamiliesByIds(List<String> ids) {
        if (ids == null)
            return null;
        List<SpecialFamilyInfo> result = new ArrayList<SpecialFamilyInfo>();
        for (int i = 0; i < ids.size(); i++) {
            // Unknown ids are skipped, so the result can be shorter than ids. A null ids list
            // gives null, and an empty one gives an empty list.
            SpecialFamilyInfo info = familyById.get(ids.get(i));
            if (info != null)
                result.add(info);
        }
        return result;
    }

    public String cacheKey(String key) {
        return cachePrefix + key;
    }
}
