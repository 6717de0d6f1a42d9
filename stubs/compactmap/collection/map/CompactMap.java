/*
 * Stand-in for collection.map.CompactMap, a map library that no registry serves. CustomDialog only
 * creates one and walks its entrySet(); a LinkedHashMap does that, in insertion order.
 */
package collection.map;

import java.util.LinkedHashMap;

public class CompactMap<K, V> extends LinkedHashMap<K, V> {
}
