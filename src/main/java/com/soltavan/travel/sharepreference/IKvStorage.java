package com.soltavan.travel.sharepreference;

import java.util.ArrayList;
import java.util.Map;

public interface IKvStorage extends ComInterface{
	
    /**
     * save value to store by key
     * @param key
     * @param value
     * @return
     */
	boolean putString(String key, String value);
	
	/**
     * save value to store by key
     * @param key
     * @param value
     * @return
     */
	boolean putStringList(String key, ArrayList<String> value);
	
	/**
	 * save value to store by key
	 * @param key
	 * @param value
	 * @return
	 */
	boolean putBoolean(String key, boolean value);
	
	/**
     * save value to store by key
     * @param key
     * @param value
     * @return
     */
	boolean putInt(String key, int value);
	
	/**
     * save value to store by key
     * @param key
     * @param value
     * @return
     */
	boolean putLong(String key, long value);
	
	/**
     * save value to store by key
     * @param key
     * @param value
     * @return
     */
	boolean putFloat(String key, float value);
	
	/**
	 * get String by key
	 * @param key
	 * @param defValue
	 * @return
	 */
	String getString(String key, String defValue);
	
	/**
	 * get String list by key
	 * @param key
	 * @param defValue
	 * @return
	 */
	ArrayList<String> getStringList(String key, String defValue);
	
	/**
	 * get boolean by key
	 * @param key
	 * @param defValue
	 * @return
	 */
	boolean getBoolean(String key, boolean defValue);
	
	/**
	 * get int by key
	 * @param key
	 * @param defValue
	 * @return
	 */
	int getInt(String key, int defValue);
	
	/**
	 * get long by key
	 * @param key
	 * @param defValue
	 * @return
	 */
	long getLong(String key, long defValue);
	
	/**
	 * get float by key
	 * @param key
	 * @param defValue
	 * @return
	 */
	float getFloat(String key, float defValue);
	
	/**
	 * if contains the key
	 * @param key
	 * @return
	 */
	boolean contains(String key);
	
	/**
	 * remove the key
	 * @param key
	 * @return
	 */
	boolean remove(String key);
	
	Map<String, ?> getAll();
	
	/**
	 * clear all
	 * @return
	 */
	boolean clear();
	
	boolean commit();
}
