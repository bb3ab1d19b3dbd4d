/*
 * A HashMap that also records the order in which keys were first put, so entries can be reached by
 * position through get(int), getKey and getIndex. Putting an existing key again replaces its value
 * but keeps its position.
 */
package com.briletec.tax.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderedHashMap<K, V> extends HashMap<K, V> {

        /**
         * Records keys in the order they are first put, giving the positions used by get(int),
         * getKey and getIndex.
         */
        List<K> list = new ArrayList<K>();

        /**
         * An index outside the list throws IndexOutOfBoundsException from list.get.
         */
        V get(int index){
            return get(list.get(index));
        }

        /**
         * Unlike get(int), an out-of-range or negative index returns null here instead of
         * throwing.
         */
        public K getKey(int index){
            for(int i =0 ; i < list.size(); i++){
                if(index == i){
                    return list.get(index);
                }
            }

            return null;
        }

        @Override
        public V put(K key, V value) {
            if (!containsKey(key)) {
                list.add(key);
            }
            return super.put(key, value);
        }

        public int getIndex(K key){
            return list.indexOf(key);
        }

        @Override
        public boolean remove(Object key, Object value) {
            // The key leaves the order list only when the pair matched and was removed.
            boolean removed = super.remove(key, value);
            if (removed) {
                list.remove(key);
            }
            return removed;
        }
    }
