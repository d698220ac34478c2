package app.collect

/**
 * Set backed by KeyMap with Unit values; membership and equality of keys follow KeyMap.
 */
internal fun <Key : Any> createKeySet(): MutableSet<Key> {
  return object: MutableSet<Key> {
    private val map = java.util.concurrent.ConcurrentHashMap<Key, Unit>()
    override val size: Int get() {
      return map.size
    }

    override fun add(element: Key): Boolean {
      return map.putIfAbsent(element, Unit) == null
    }

    /**
     * Returns whether every element was newly added, not whether the set changed; an empty input
     * returns true.
     */
    override fun addAll(elements: Collection<Key>): Boolean {
      if(elements.isEmpty()) {
        return true
      }
      var allAdded = true
      elements.forEach {
        if(!add(it)) {
          allAdded = false
        }
      }

      return allAdded
    }

    override fun clear() {
      map.clear()
    }

    override fun contains(element: Key): Boolean {
      return map.containsKey(element)
    }

    override fun containsAll(elements: Collection<Key>): Boolean {
      return map.keys.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
      return map.isEmpty()
    }

    override fun iterator(): MutableIterator<Key> {
      return map.keys.iterator()
    }

    override fun remove(element: Key): Boolean {
      return map.remove(element) != null
    }

    /**
     * Returns true only if every element was present; an empty input also returns true.
     */
    override fun removeAll(elements: Collection<Key>): Boolean {
      if(elements.isEmpty()) {
        return true
      }

      var allRemoved = true
      elements.forEach {
        if(!remove(it)) {
          allRemoved = false
        }
      }
      return allRemoved
    }

    override fun retainAll(elements: Collection<Key>): Boolean {
      // Candidates are collected first so the map is not changed while its keys are iterated.
      val removeElements = mutableSetOf<Key>().apply {
        map.keys.forEach {
          if(!elements.contains(it)) {
            add(it)
          }
        }
      }
      return removeAll(removeElements)
    }
  }
}
