/*
 * Maps long keys to values using two parallel arrays kept sorted by key and searched by binary
 * search. Removal is lazy: remove and removeAt put the shared DELETED marker in the value slot and
 * set garbage, and gc later moves the live entries to the front. Position-based methods (size,
 * keyAt, valueAt, indexOfKey) compact first, so positions count only live entries, while get
 * simply treats a DELETED slot as absent. put appends when the key is above the last one and
 * otherwise hands off to insert, which can reuse a deleted slot instead of shifting.
 */
package unnamed;

public class LongSparseArray<E> implements Cloneable {
  /**
   * Sentinel compared by reference, so no stored value can be mistaken for it.
   */
  public static final Object DELETED = new Object();
  
  /**
   * True while some slot holds DELETED and a compaction is pending.
   */
  public boolean garbage = false;
  
  public long[] keys;
  
  /**
   * Count of used slots, with DELETED slots included until gc runs.
   */
  public int size;
  
  public Object[] values;
  
  public LongSparseArray() {
    this(10);
  }
  
  public LongSparseArray(int initialCapacity) {
    // Capacity 0 shares the helper's empty arrays, and the first put then grows them.
    if (initialCapacity == 0) {
      this.keys = SparseArrayHelpers.EMPTY_LONGS;
      this.values = SparseArrayHelpers.EMPTY_OBJECTS;
      return;
    } 
    initialCapacity = SparseArrayHelpers.idealCapacity(initialCapacity);
    this.keys = new long[initialCapacity];
    this.values = new Object[initialCapacity];
  }
  
  public void put(long key, E value) {
    int count = this.size;
    if (count != 0) {
      long[] keyArray = this.keys;
      // Keys at or below the current largest need a search to keep the order; larger keys go
      // straight to the end.
      if (key <= keyArray[count - 1]) {
        insert(key, value);
        return;
      } 
    } 
    if (this.garbage) {
      long[] keyArray = this.keys;
      // Compacting before growing can free enough room to avoid a larger allocation when slots are
      // only marked deleted.
      if (count >= keyArray.length)
        gc(); 
    } 
    int index = this.size;
    if (index >= this.keys.length) {
      // Grows to at least one more slot; the helper picks the final capacity.
      int capacity = SparseArrayHelpers.idealCapacity(index + 1);
      long[] newKeys = new long[capacity];
      Object[] newValues = new Object[capacity];
      long[] oldKeys = this.keys;
      System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
      Object[] oldValues = this.values;
      System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
      this.keys = newKeys;
      this.values = newValues;
    } 
    this.keys[index] = key;
    this.values[index] = value;
    this.size = index + 1;
  }
  
  public void clear() {
    int count = this.size;
    Object[] valueArray = this.values;
    // Values are nulled so they can be garbage collected; keys stay in place because size 0 hides
    // them.
    for (int i = 0; i < count; i++)
      valueArray[i] = null; 
    this.size = 0;
    this.garbage = false;
  }
  
  @Override
  public LongSparseArray<E> clone() {
    try {
      // The arrays are copied, so later puts and removes on the clone leave this map alone; the
      // stored values themselves are shared.
      LongSparseArray longSparseArray = (LongSparseArray)super.clone();
      longSparseArray.keys = this.keys.clone();
      longSparseArray.values = this.values.clone();
      return longSparseArray;
    } catch (CloneNotSupportedException cloneNotSupportedException) {
      throw new AssertionError(cloneNotSupportedException);
    } 
  }
  
  public boolean containsKey(long key) {
    return (indexOfKey(key) >= 0);
  }
  
  /** Removes the slots marked as deleted and compacts the arrays. */
  public final void gc() {
    int count = this.size;
    int kept = 0;
    long[] keyArray = this.keys;
    Object[] valueArray = this.values;
    for (int i = 0; i < count; i++) {
      Object value = valueArray[i];
      if (value != DELETED) {
        if (i != kept) {
          keyArray[kept] = keyArray[i];
          valueArray[kept] = value;
          valueArray[i] = null;
        } 
        kept++;
      } 
    } 
    this.garbage = false;
    this.size = kept;
  }
  
  public E get(long key) {
    return get(key, null);
  }
  
  public E get(long key, E valueIfKeyNotFound) {
    // Reads without compacting, so a DELETED slot counts as a miss.
    int index = SparseArrayHelpers.binarySearch(this.keys, this.size, key);
    if (index < 0)
        return valueIfKeyNotFound; 
    Object[] valueArray = this.values;
    if (valueArray[index] == DELETED)
      return valueIfKeyNotFound; 
    return (E)valueArray[index];
  }
  
  public int indexOfKey(long key) {
    if (this.garbage)
      gc(); 
    return SparseArrayHelpers.binarySearch(this.keys, this.size, key);
  }
  
  public long keyAt(int index) {
    if (this.garbage)
      gc(); 
    return this.keys[index];
  }
  
  public void insert(long key, E value) {
    int index = SparseArrayHelpers.binarySearch(this.keys, this.size, key);
    if (index >= 0) {
      this.values[index] = value;
      return;
    } 
    // A miss returns the complement of the insertion point; for keys {3, 7, 9} and key 5 the
    // search yields -2, so index becomes 1.
    index = ~index;
    if (index < this.size) {
      Object[] valueArray = this.values;
      // The slot at the insertion point already sits between the right neighbours, so a deleted
      // one is reused in place and key order still holds.
      if (valueArray[index] == DELETED) {
        this.keys[index] = key;
        valueArray[index] = value;
        return;
      } 
    } 
    if (this.garbage) {
      long[] keyArray = this.keys;
      if (this.size >= keyArray.length) {
        gc();
        // Compaction moves entries, so the insertion point has to be searched again.
        index = ~SparseArrayHelpers.binarySearch(this.keys, this.size, key);
      } 
    } 
    int count = this.size;
    if (count >= this.keys.length) {
      int capacity = SparseArrayHelpers.idealCapacity(count + 1);
      long[] newKeys = new long[capacity];
      Object[] newValues = new Object[capacity];
      long[] oldKeys = this.keys;
      System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
      Object[] oldValues = this.values;
      System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
      this.keys = newKeys;
      this.values = newValues;
    } 
    count = this.size;
    // Entries from index onward shift one slot right to open the gap; nothing moves when the new
    // key goes at the end.
    if (count - index != 0) {
      long[] keyArray = this.keys;
      System.arraycopy(keyArray, index, keyArray, index + 1, count - index);
      Object[] valueArray = this.values;
      System.arraycopy(valueArray, index, valueArray, index + 1, this.size - index);
    } 
    this.keys[index] = key;
    this.values[index] = value;
    this.size++;
  }
  
  public void remove(long key) {
    int index = SparseArrayHelpers.binarySearch(this.keys, this.size, key);
    if (index >= 0) {
      Object[] valueArray = this.values;
      // Removing an absent or already removed key leaves both the map and the garbage flag
      // unchanged.
      if (valueArray[index] != DELETED) {
        valueArray[index] = DELETED;
        this.garbage = true;
      } 
    } 
  }
  
  /**
   * Works on a raw slot without compacting first, so the index counts any earlier deleted slots as
   * well.
   */
  public void removeAt(int index) {
    Object[] valueArray = this.values;
    if (valueArray[index] != DELETED) {
      valueArray[index] = DELETED;
      this.garbage = true;
    } 
  }
  
  public int size() {
    if (this.garbage)
      gc(); 
    return this.size;
  }
  
  public E valueAt(int index) {
    if (this.garbage)
      gc(); 
    return (E)this.values[index];
  }
  
  @Override
  public String toString() {
    if (size() <= 0)
      return "{}"; 
    StringBuilder stringBuilder = new StringBuilder(this.size * 28);
    stringBuilder.append('{');
    for (int i = 0; i < this.size; i++) {
      if (i > 0)
        stringBuilder.append(", "); 
      long key = keyAt(i);
      stringBuilder.append(key);
      stringBuilder.append('=');
      Object value = valueAt(i);
      // A map that contains itself prints a placeholder instead of recursing.
      if (value != this) {
        stringBuilder.append(value);
      } else {
        stringBuilder.append("(this Map)");
      } 
    } 
    stringBuilder.append('}');
    return stringBuilder.toString();
  }
}
