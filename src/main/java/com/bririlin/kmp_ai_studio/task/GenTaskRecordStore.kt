/*
 * Persists a list of generation task record ids as one comma-joined string under a single key in
 * named shared preferences. Each call reloads that string, and writes go through apply.
 */
package com.bririlin.kmp_ai_studio.task

import app.network2.AppContextProvider
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils

object GenTaskRecordStore {

    private const val PREFS_NAME = "9664302A405DA1820E68DD54BE1E9868"
    private const val KEY_RECORD_IDS = "aigc_gen_task_recordIds"

    private fun loadRecordIds(): String{
        val sharedPreferences = SharedPreferencesUtils.getSharedPreferences(AppContextProvider.getContext(),PREFS_NAME)
        return sharedPreferences.getString(KEY_RECORD_IDS, "")?:""
    }

    fun containsRecordId(recordId: String): Boolean{
        // This is an exact-element match after splitting, so "12" is not found in "112,3".
        return loadRecordIds().split(",").contains(recordId)
    }

    fun removeRecordId(recordId: String){
        val list = loadRecordIds().split(",")
        if (list.isEmpty()){
            return
        }
        // This drops every copy of the id along with blank entries, e.g. removing "a" from
        // "a,,b,a" leaves "b".
        val newList = list.filter { it.isNotBlank() && it != recordId}
        val result = newList.joinToString(",")
        val edit = SharedPreferencesUtils.getSharedPreferences(AppContextProvider.getContext(),PREFS_NAME).edit()
        edit?.let {
            edit.putString(KEY_RECORD_IDS,result)
            edit.apply()
        }
    }

    fun addRecordId(recordId: String){
        var ids = loadRecordIds()
        if (ids.isEmpty()){
            ids = recordId
        }else{
            // This appends without a duplicate check, so adding "c" to "a,b" gives "a,b,c", and
            // re-adding "a" stores it twice.
            ids = "$ids,$recordId"
        }
        val edit = SharedPreferencesUtils.getSharedPreferences(AppContextProvider.getContext(),PREFS_NAME).edit()
        edit?.let {
            edit.putString(KEY_RECORD_IDS,ids)
            edit.apply()
        }
    }

}
