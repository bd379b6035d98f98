/*
 * Keeps map entries in insertion order on top of TreeMap by wrapping each key in an OrderedKey
 * that carries a running position from counter, and ordering keys by that position alone. put
 * wraps the caller's key, while get, containsKey and remove scan the entries for a matching key,
 * so lookups are linear. Because a position is never reused, putting the same key twice adds a
 * second entry instead of replacing the first. The range methods copy matching entries into a new
 * OrderedMap, which numbers them again from one.
 */
package de.callalor.xe.tools;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class OrderedMap extends TreeMap implements SortedMap {

  /**
   * Equality goes by the wrapped key's string, ordering by position alone, so two keys can be
   * equal yet sort apart.
   */
  public class OrderedKey implements Comparable {
    private int position = 0;
    private Object key = null;

    private OrderedKey(Object key, int position) {
      this.key      = key;
      this.position = position;
    }

    public Object getKey() {
      return this.key;
    }

    public int compareTo(Object object) {
      if (object instanceof OrderedKey) {
        OrderedKey to = (OrderedKey)object;
        int forPosition = to.getPosition();

        if (this.position == forPosition)
          return 0;
        else if (this.position < forPosition)
          return -1;
        else if (this.position > forPosition)
          return 1;
        else
          return 0;
      }

      // Anything other than an OrderedKey compares as equal, returning 0 after the message.
      System.out.println("OrderedKey.compareTo()->object is not an OrderedKey");
      return 0;
    }

    public int getPosition() {
      return position;
    }
    public void setPosition(int _position) {
      this.position = _position;
    }

    public String toString() {
      // The cast means wrapped keys must be Strings; get and remove reach this through toString.
      return (String)key;
    }

    public boolean equals(Object obj) {
      if (this.toString() == null ? obj.toString() == null : this.toString().equals(obj.toString()))
        return true;

      return false;
    }
  }

  private class OrderedComparator implements java.util.Comparator {
    public int compare(Object o1, Object o2) {
      if (o1 instanceof OrderedKey && o2 instanceof OrderedKey) {
        OrderedKey k1 = (OrderedKey)o1;
        OrderedKey k2 = (OrderedKey)o2;

        int p1 = k1.getPosition();
        int p2 = k2.getPosition();

        if (p1 == p2)
          return 0;
        else if (p1 < p2)
          return -1;
        else if (p1 > p2)
          return 1;
        else
          return 0;
      }

      System.out.println("OrderedKey.compare()->object is not an OrderedKey");
      return 0;
    }
  }

  // private
  private int counter = 1;
  /**
   * Returned by comparator(); the TreeMap itself orders through OrderedKey.compareTo, which ranks
   * by position the same way.
   */
  private java.util.Comparator comparator = new OrderedComparator();

  // protected
  protected OrderedKey wrapKey(Object object) {
    // Each call takes the next position and advances counter, so the first put gets 1 and the next
    // 2; remove never lowers counter.
    OrderedKey result = new OrderedKey(object, counter);
    counter++;
    return result;
  }

  protected OrderedKey wrapKey(Object object, int position) {
    return new OrderedKey(object, position);
  }


  // public
  public Comparator comparator() {
    return comparator;
  }

  public Object firstKey() {
    // A fresh key at position 0, not a stored key, so it sorts before every key from
    // wrapKey(Object), which start at 1.
    return wrapKey("key", 0);
  }

  public SortedMap headMap(Object object) {
    // Arguments must be OrderedKey instances, as from firstKey, lastKey or keySet; a plain key
    // fails the cast.
    OrderedKey to = (OrderedKey)object;
    OrderedKey actualKey = null;
    OrderedMap result = new OrderedMap();
    Iterator iterator = keySet().iterator();
    while (iterator.hasNext()) {
      actualKey = (OrderedKey)iterator.next();
      // super.get looks the entry up by position; the copy gets new positions, so the result is a
      // separate map, not a view.
      if (actualKey.getPosition() < to.getPosition())
        result.put(actualKey.getKey(), super.get(actualKey));
    }
    return result;
  }

  public Object lastKey() {
    // counter is one past the last position handed out, e.g. after three puts it is 4, so
    // subMap(firstKey(), lastKey()) takes positions 0 up to 3, every entry.
    return wrapKey("key", counter);
  }

  public SortedMap subMap(Object object1, Object object2) {
    OrderedMap result = new OrderedMap();
    OrderedKey from = (OrderedKey)object1;
    OrderedKey to   = (OrderedKey)object2;
    OrderedKey actualKey = null;
    Iterator iterator = keySet().iterator();
    while (iterator.hasNext()) {
      actualKey = (OrderedKey)iterator.next();
      if (
        actualKey.getPosition() >= from.getPosition() &&
        actualKey.getPosition() < to.getPosition()
         ) {
        result.put(actualKey.getKey(), super.get(actualKey));
      }
    }
    return result;
  }

  public SortedMap tailMap(Object object) {
    OrderedKey from = (OrderedKey)object;
    OrderedKey actualKey = null;
    OrderedMap result = new OrderedMap();
    Iterator iterator = keySet().iterator();
    while (iterator.hasNext()) {
      actualKey = (OrderedKey)iterator.next();
      if (actualKey.getPosition() >= from.getPosition())
        result.put(actualKey.getKey(), super.get(actualKey));
    }
    return result;
  }

  public Object put(Object key, Object value) {
    return super.put(wrapKey(key), value);
  }

  public Object get(Object target) {
    Iterator iterator = keySet().iterator();
    OrderedKey actual = null;
    boolean match     = false;

    while(iterator.hasNext() && match == false) {
      actual = (OrderedKey)iterator.next();
      // Stops at the first entry in position order whose key string matches, so after a duplicate
      // put the earlier value is returned; a null target throws NullPointerException.
      if (target.toString().equals(actual.toString())) {
        match = true;
      }
    }

    if (match == true)
      return super.get(actual);
    else
      return null;

  }

  public boolean containsKey(Object key) {
    Object next = null;
    OrderedKey orderedKey = null;
    Iterator iterator = super.keySet().iterator();
    while (iterator.hasNext()) {
      next = iterator.next();
      if (next instanceof OrderedKey) {
        orderedKey = (OrderedKey)next;
        // Compares the wrapped String with the raw argument, so an OrderedKey argument never
        // matches here, unlike in get and remove.
        if (((String)orderedKey.getKey()).equals(key))
          return true;
      }
    }

    return false;
  }

  public Set keySet() {
    // Elements are OrderedKey wrappers in position order; getKey returns the caller's key.
    return super.keySet();
  }

  public Object remove(Object target) {
    Iterator iterator = keySet().iterator();
    OrderedKey actual = null;
    boolean match     = false;

    while(iterator.hasNext() && match == false) {
      actual = (OrderedKey)iterator.next();
      if (target.toString().equals(actual.toString())) {
        match = true;
      }
    }

    if (match == true)
      return super.remove(actual);
    else
      return null;

  }

}
